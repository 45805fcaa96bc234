package xmg.mobilebase.kenit.lib.util;

import android.content.Context;

import xmg.mobilebase.kenit.lib.kenit.Kenit;
import xmg.mobilebase.kenit.loader.shareutil.KenitSpUtils;
import xmg.mobilebase.kenit.loader.shareutil.SharePatchInfo;

/**
 * Counts how often each patch (by MD5) was received, in KenitSpUtils' preferences under the MD5
 * itself, so that a patch that keeps failing stops being applied.
 */
public class UpgradePatchRetry {
    public static final int RETRY_MAX_COUNT = 3;
    private static volatile UpgradePatchRetry instance;

    private final Context context;

    private UpgradePatchRetry(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UpgradePatchRetry b(Context context) {
        if (instance == null) {
            synchronized (UpgradePatchRetry.class) {
                if (instance == null) {
                    instance = new UpgradePatchRetry(context);
                }
            }
        }
        return instance;
    }

    /**
     * Counts one more try for md5; false once RETRY_MAX_COUNT tries were counted.
     */
    public boolean c(String md5) {
        int count = KenitSpUtils.getInt(context, md5, 0);
        if (count >= RETRY_MAX_COUNT) {
            KenitLog.w("Kenit.UpgradePatchRetry", "patch %s was tried %d times, refuse it", md5, count);
            return false;
        }
        KenitSpUtils.putInt(context, md5, count + 1);
        return true;
    }

    /**
     * Forgets the tries of md5, after it was applied.
     */
    public void d(String md5) {
        if (md5 != null) {
            KenitSpUtils.sp(context).edit().remove(md5).apply();
        }
    }

    /**
     * True once, when the patch that was loaded at this start still had tries counted: the upgrade
     * it stood for is done, and its count is cleared.
     */
    public boolean e() {
        Kenit kenit = Kenit.x(context);
        if (!kenit.t()) {
            return false;
        }
        SharePatchInfo info = kenit.readPatchInfo();
        if (info == null || KenitSpUtils.getInt(context, info.newVersion, 0) <= 0) {
            return false;
        }
        d(info.newVersion);
        return true;
    }
}
