/*
 * Keeps the current user's login state. Uin, nickname and tokens are persisted in MMKV, the user
 * id and user number come from an injected ILoginUserService, and the login-init info is held in
 * memory. Loading the class runs LoginInitializer.init, which installs the service and assigns the
 * store before any static method here can run. Uin and nickname reads prefer a stored sub-account
 * value. Setting the login-init info or clearing the uin updates KttAppInfo's main proxy number.
 */
package app.info;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.data.bean.LoginInitInfo;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.kuaituantuan.user.info.api.ILoginUserService;

import me.ele.lancet.base.annotations.Inject;

/**
 * Persistent current login user information to MMKV.
 */
public class LoginSession {

    /**
     * Set through {@link #setUserService(ILoginUserService)}.
     */
    @Inject
    public static ILoginUserService userService;

    /**
     * Keys for the main account's uin and nickname; the sub-account values live under separate
     * keys in SubAccountStore.
     */
    private static final String KEY_MY_UIN = "MY_UIN_4100";
    private static final String KEY_MY_NICKNAME = "MY_NICKNAME_4100";

    public static final String KEY_LAST_USER_ID = "key_last_user_id";

    public static final String KEY_LAST_ACCESS_TOKEN = "jsSecureKey___LAST_ACCESS_TOKEN__";

    public static final String KEY_ACCESS_TOKEN = "jsSecureKey___ACCESS_TOKEN__";

    public static LoginInitInfo loginInitInfo;

    /**
     * Starts as null and is assigned by initStore during class initialization. The static block
     * comes after this initializer in the source, so the null written here does not overwrite that
     * assignment.
     */
    public static MMKV store = null;
    public static boolean initialized = false;

    static {
        // Sets userService and store as the class loads, so getters that dereference them can run
        // right after.
        LoginInitializer.init();
    }

    public static void initStore() {
        store = MMKV.getGlobalConfig();
        initialized = false;
    }
    /**
     * 取缓存中的 uin
     */
    public static String getUinFromStore() {
        return store.readString(KEY_MY_UIN, "");
    }

    /**
     * 取缓存中的 nickname
     */
    public static String getNicknameFromStore() {
        return store.readString(KEY_MY_NICKNAME, "");
    }

    /**
     * AccessToken in local store.
     */
    public static String getAccessToken() {
        return store.readString(KEY_ACCESS_TOKEN, "");
    }

    /**
     * Get current login user id.
     */
    public static String getUserId() {
        return userService.getUserId();
    }

    /**
     * Return true if the current user id is not empty.
     */
    public static boolean isLoggedIn() {
        // The user counts as logged in only when the service reports a non-empty id; null or ""
        // counts as logged out.
        return !TextUtils.isEmpty(getUserId());
    }

    public static String getKttUserNo() {
        return userService.getKttUserNo();
    }


    /**
     * 取缓存中的 Uin
     * 子账号优先
     */
    public static String getUin() {
        // A non-empty sub-account uin wins. For example, sub "S9" and main "M1" gives "S9", while
        // sub "" gives "M1".
        final String cachedSubAccountUin = SubAccountStore.getSubAccountUin();
        if (!TextUtils.isEmpty(cachedSubAccountUin)) {
            return cachedSubAccountUin;
        }
        return getUinFromStore();
    }

    /**
     * 取缓存中的 Nickname
     * 子账号优先
     */
    public static String getNickname() {
        // Same precedence as getUin: a non-empty sub-account nickname is returned before the main
        // one.
        if (!SubAccountStore.getSubAccountNickname().equals("")) {
            return SubAccountStore.getSubAccountNickname();
        }
        return getNicknameFromStore();
    }

    @NonNull
    public static LoginInitInfo getLoginInitInfo() {
        // Creates an empty LoginInitInfo on demand, so callers never receive null, even after
        // setLoginInitInfo(null).
        if (loginInitInfo == null) {
            loginInitInfo = new LoginInitInfo();
        }
        return loginInitInfo;
    }

    public static boolean isCurrentUserNo(String userNo) {
        // A null or empty user number counts as the current user. Otherwise the number must equal
        // KttAppInfo's main proxy number.
        if (TextUtils.isEmpty(userNo)) {
            return true;
        }
        return TextUtils.equals(userNo, KttAppInfo.getMainProxyNo());
    }

    /**
     * 判断 uin 是否是当前登录的用户
     * 逻辑：传入的 uin 跟当前账号取到的 uin 对比
     */
    public static boolean isCurrentUin(String uin) {
        // Unlike isCurrentUserNo, empty input gives false. The comparison uses getUin, so while a
        // sub-account uin is stored, that uin is the one that matches.
        if (TextUtils.isEmpty(uin)) {
            return false;
        }
        return TextUtils.equals(uin, getUin());
    }

    /**
     * 是否是已删除的帐号
     */
    public static boolean isDelAccount() {
        LoginInitInfo loginInitInfo = getLoginInitInfo();
        return loginInitInfo.isDelAccount;
    }

    /**
     * Save accessToken.
     */
    public static void setAccessToken(String accessToken) {
        store.encodeString(KEY_ACCESS_TOKEN, accessToken);
    }

    /**
     * Save the previous accessToken.
     */
    public static void setLastAccessToken(String lastAccessToken) {
        store.encodeString(KEY_LAST_ACCESS_TOKEN, lastAccessToken);
    }

    public static void setLastUserId(String lastUserId) {
        store.encodeString(KEY_LAST_USER_ID, lastUserId);
    }

    public static void setUserId(String userId) {
        userService.setUserId(userId);
    }

    public static void setLoginInitInfo(LoginInitInfo loginInitInfo) {
        LoginSession.loginInitInfo = loginInitInfo;
        // Only a non-empty userNo updates the main proxy number; null info or an empty userNo
        // leaves it as it was.
        if (loginInitInfo != null && !TextUtils.isEmpty(loginInitInfo.userNo)) {
            KttAppInfo.setMainProxyNo(loginInitInfo.userNo);
        }
    }


    public static void setUin(String uin) {
        store.encodeString(KEY_MY_UIN, uin);
        // Clearing the uin also clears the main proxy number. If key_proxy_no is also empty,
        // KttAppInfo.getProxyNo then returns "".
        if (TextUtils.isEmpty(uin)) {
            KttAppInfo.setMainProxyNo("");
        }
    }

    public static void setNickname(String nickname) {
        store.encodeString(KEY_MY_NICKNAME, nickname);
    }

    /**
     * Re-fetches the store and sets initialized back to false through initStore.
     */
    public static void reset() {
        LoginSession.initStore();
    }

    public static void setUserService(ILoginUserService userService) {
        LoginSession.userService = userService;
    }
}
