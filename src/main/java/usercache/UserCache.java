package usercache;

import com.valdanor.pinduoduo.mmkv.MMKVCompat;

import mmkv.proxy.MmkvSharedPreferences;

/**
 * Key-value copy of the signed-in user (token, uid, uin and the previous ones), read when the user file
 * is not there.
 */
public final class UserCache {

    private static final UserCache INSTANCE = new UserCache();

    private MmkvSharedPreferences store;

    private UserCache() {
    }

    public static UserCache getInstance() {
        return INSTANCE;
    }

    private synchronized MmkvSharedPreferences store() {
        if (store == null) {
            store = MMKVCompat.getModuleByName("user_cache", true);
        }
        return store;
    }

    public String getToken() {
        return store().getString("access_token", "");
    }

    public void saveToken(String token) {
        store().putString("access_token", token);
    }

    public void saveLastToken(String token) {
        store().putString("last_access_token", token);
    }

    public String getUid() {
        return store().getString("uid", "");
    }

    public void saveUid(String uid) {
        store().putString("uid", uid);
    }

    public void saveUin(String uin) {
        store().putString("uin", uin);
    }

    public void saveLastUid(String uid) {
        store().putString("last_uid", uid);
    }
}
