package weaver.hrm;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * e-cology 宿主替身: 登录用户, 只有 id; 语言固定为 7 (中文)
 */
@Getter
@AllArgsConstructor
public class User {

    private int UID;

    public int getLanguage() {
        return 7;
    }
}
