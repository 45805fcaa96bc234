/*
 * Forwards event reports to the reporter type set in reporterClass: each call creates a fresh
 * instance through its no-arg constructor and passes it scene, action and message. Nothing is sent
 * while reporterClass is null, and any error, including a failed instantiation, is logged rather
 * than thrown.
 */
package control.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

public class ControlMonitor {

    public static Class<ControlReporter> reporterClass;

    /**
     * 单次上报对应事件类型的事件信息
     *
     * @param scene   业务场景
     * @param action  事件类型
     * @param message 事件信息
     */
    public static void report(@NonNull String scene, @NonNull String action, @Nullable String message) {
        // Null or empty messages are dropped before any reporter is created.
        if (TextUtils.isEmpty(message)) return;
        if (reporterClass == null) return;
        try {
            ControlReporter reporter = reporterClass.newInstance();
            reporter.report(scene, action, message);
        } catch (Throwable e) {
            Logger.e("ControlMonitor", e);
        }
    }

    /**
     * 多次个批量上报对应事件类型的事件信息
     *
     * @param scene          业务场景
     * @param action         事件类型
     * @param messageList    事件信息
     * @param reasonTemplate 拼接在每项事件信息之后
     */
    public static void reportAll(@NonNull String scene, @NonNull String action, @Nullable String[] messageList, String reasonTemplate) {
        if (messageList == null || messageList.length <= 0) return;
        if (reporterClass == null) return;
        try {
            ControlReporter reporter = reporterClass.newInstance();
            // Each item gets a space and the template appended, e.g. "a" with "timeout" becomes "a
            // timeout"; an exception skips the remaining items.
            for (String message : messageList) {
                reporter.report(scene, action, message + " " + reasonTemplate);
            }
        } catch (Throwable e) {
            Logger.e("ControlMonitor", e);
        }
    }
}
