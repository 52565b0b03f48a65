package weaver.general;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * e-cology 宿主替身: 读取类路径上 &lt;file&gt;.properties 的配置项
 */
public class BaseBean {

    public String getPropValue(String file, String key) {
        Properties properties = new Properties();
        try (InputStream in = BaseBean.class.getResourceAsStream("/" + file + ".properties")) {
            if (in != null) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties.getProperty(key, "");
    }
}
