package weaver.file;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * e-cology 宿主替身: 文件存储。文件 id 即系统属性 ecology.file.dir (默认 ./data/files) 目录下的文件名
 */
public class ImageFileManager {

    public static InputStream getInputStreamById(int imageFileId) {
        Path path = Paths.get(System.getProperty("ecology.file.dir", "./data/files"), String.valueOf(imageFileId));
        try {
            return new FileInputStream(path.toFile());
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
