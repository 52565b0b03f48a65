package weaver.general;

/**
 * e-cology 宿主替身: 列表每页条数, 固定 10
 */
public class PageIdConst {

    public static String getPageSize(String pageId, int uid) {
        return "10";
    }
}
