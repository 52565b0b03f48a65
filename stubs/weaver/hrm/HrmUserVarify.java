package weaver.hrm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import weaver.general.Util;

/**
 * e-cology 宿主替身: 登录校验。请求头 userid 中的用户即当前用户, 没有则为未登录 (null)
 */
public class HrmUserVarify {

    public static User getUser(HttpServletRequest request, HttpServletResponse response) {
        int uid = Util.getIntValue(Util.null2String(request.getHeader("userid")));
        return uid < 0 ? null : new User(uid);
    }
}
