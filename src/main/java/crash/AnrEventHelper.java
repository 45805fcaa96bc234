/*
 * Declares a static hook that takes an ANR report callback and the ANR's exception record.
 */
package crash;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean;

public final class AnrEventHelper {
    public static void notifyAnr(
            AnrReportCallback callback, @NonNull ExceptionBean bean) {
    }
}
