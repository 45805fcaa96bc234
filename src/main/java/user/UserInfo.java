package user;

import app.info.KttAppInfo;
import app.info.LoginSession;

/**
 * The signed-in user's numbers as the group-buy module asks for them.
 */
public final class UserInfo {

    private UserInfo() {
    }

    public static String getUserNo() {
        return LoginSession.getKttUserNo();
    }

    public static String getCurrentUin() {
        return LoginSession.getUin();
    }

    /**
     * The account's proxy number, under which the user's group-buy pages are named.
     */
    public static String getKttUserName() {
        return KttAppInfo.getProxyNo();
    }
}
