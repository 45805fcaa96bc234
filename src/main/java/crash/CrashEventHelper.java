/*
 * Static hook taking an ExceptionCallback and the non-null ExceptionBean of a captured crash.
 */
package crash;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean;

public final class CrashEventHelper {
    public static void notifyCrashEvent(
            ExceptionCallback callback, @NonNull ExceptionBean bean) {
    }
}
