/*
 * Decides whether the APK symbolic link path is used, then caches the answer in a static flag. It
 * needs a non-null app context, SDK 31 or newer, a target SDK at or above a brand-dependent
 * minimum, and abUseMecoOnAndroidS, which returns true unconditionally.
 */
package meco.support;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.SystemSupportChecker;

import java.util.concurrent.atomic.AtomicBoolean;

import meco.logger.MLog;

public class AndroidSAdaptUtil {
    /**
     * Null until shouldUseApkSymbolicLink first finishes, then holds its result so later calls
     * skip the checks and the logging.
     */
    @Nullable
    public static volatile AtomicBoolean symbolicLinkCache;

    public static boolean abUseMecoOnAndroidS() {
        MLog.i("Meco.AndroidSAdaptUtil", "abUseMecoOnAndroidS, return true");
        return true;
    }

    public static boolean isTargetSdkMatched(@NonNull Context context) {
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        MLog.i("Meco.AndroidSAdaptUtil", "targetSdkVersionMatched, targetSdkVersion: %d", targetSdkVersion);
        int minTargetSdkVersion;
        // Build.BRAND is lower-cased and compared with three brand names. Those brands need a
        // target SDK of 30 and all others need 29. Example: a targetSdkVersion of 29 matches on
        // other brands but not on the three listed.
        if (!TextUtils.equals(Build.BRAND.toLowerCase(), "oppo") && !TextUtils.equals(Build.BRAND.toLowerCase(), "huawei") && !TextUtils.equals(Build.BRAND.toLowerCase(), "honor")) {
            minTargetSdkVersion = 29;
            MLog.i("Meco.AndroidSAdaptUtil", "targetSdkVersionMatched, minTargetSdkVersion: %d, because brand is not oppo or huawei or honor", new Object[]{minTargetSdkVersion});
        } else {
            minTargetSdkVersion = 30;
            MLog.i("Meco.AndroidSAdaptUtil", "targetSdkVersionMatched, minTargetSdkVersion: %d, because brand is oppo or huawei or honor", new Object[]{minTargetSdkVersion});
        }

        boolean matched = targetSdkVersion >= minTargetSdkVersion;
        MLog.i("Meco.AndroidSAdaptUtil", "targetSdkVersionMatched, targetSdkVersionMatched: %b", matched);
        return matched;
    }

    public static boolean shouldUseApkSymbolicLink() {
        if (symbolicLinkCache != null) {
            return symbolicLinkCache.get();
        } else {
            try {
                Context context = SystemSupportChecker.getAppContext();
                // The && chain short-circuits, so a null context never reaches isTargetSdkMatched,
                // which reads from the context.
                symbolicLinkCache = new AtomicBoolean(context != null && Build.VERSION.SDK_INT >= 31 && isTargetSdkMatched(context) && abUseMecoOnAndroidS());
                MLog.i("Meco.AndroidSAdaptUtil", "shouldUseApkSymbolicLink, shouldUseApkSymbolicLink: %b", symbolicLinkCache.get());
                return symbolicLinkCache.get();
            } catch (Exception e) {
                MLog.i("Meco.AndroidSAdaptUtil", "shouldUseApkSymbolicLink, e:", e);
                // Any exception caches false, so a failed check is not retried on later calls.
                symbolicLinkCache = new AtomicBoolean(false);
                return symbolicLinkCache.get();
            }
        }
    }
}
