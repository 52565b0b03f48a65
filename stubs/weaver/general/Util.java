package weaver.general;

/**
 * e-cology 宿主替身: 通用工具, 只有插件用到的方法
 */
public class Util {

    public static String null2String(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 转整数, 不是数字时为 -1
     */
    public static int getIntValue(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * 多语言文本 ~`~`7 中文`~`8 English`~`~ 取对应语言的部分, 普通文本原样返回
     */
    public static String formatMultiLang(String text, String language) {
        if (text == null || !text.startsWith("~`~`") || !text.endsWith("`~`~")) {
            return text;
        }
        for (String part : text.substring(4, text.length() - 4).split("`~`")) {
            if (part.startsWith(language + " ")) {
                return part.substring(language.length() + 1);
            }
        }
        return text;
    }
}
