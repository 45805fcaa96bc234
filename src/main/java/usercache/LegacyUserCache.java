package usercache;

/**
 * The user values as the older callers read them: token and uid from the user cache, plus the uin.
 */
public final class LegacyUserCache {

    private static final LegacyUserCache INSTANCE = new LegacyUserCache();

    private LegacyUserCache() {
    }

    public static LegacyUserCache getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return UserCache.getInstance().getToken();
    }

    public String getUid() {
        return UserCache.getInstance().getUid();
    }

    public void saveUin(String uin) {
        UserCache.getInstance().saveUin(uin);
    }
}
