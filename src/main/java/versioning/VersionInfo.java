package versioning;

import com.valdanor.kuaituantuan.mmkv.MMKV;

/**
 * The internal build number of the app as it last started; a different current number means the
 * app was upgraded in between.
 */
public class VersionInfo {
    private static final String KEY_LAST_INTERNAL_NO = "upgrade_last_internal_no";

    public static class Holder {
        public static final VersionInfo instance = new VersionInfo();
    }

    public static VersionInfo getInstance() {
        return Holder.instance;
    }

    public long getLastInternalNo() {
        return MMKV.getGlobalConfig().readLong(KEY_LAST_INTERNAL_NO, 0L);
    }

    public void setLastInternalNo(long internalNo) {
        MMKV.getGlobalConfig().encodeLong(KEY_LAST_INTERNAL_NO, internalNo);
    }
}
