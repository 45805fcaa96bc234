/*
 * Gates the monitor's verbose logging behind one static switch: log and logFormat forward to the
 * core logger only while enabled is true, and setEnableLog logs each change before applying it.
 */
package app.apm.looper;

import androidx.annotation.NonNull;

import apm.core.PapmLog;

public class LogUtil {
    public static boolean enabled = false;

    public static void log(@NonNull String tag, @NonNull String message) {
        if (enabled) {
            PapmLog.logVerbose(tag, message);
        }
    }

    public static void logFormat(@NonNull String tag, @NonNull String message, @NonNull Object... args) {
        if (enabled) {
            PapmLog.logFormatted(tag, message, args);
        }
    }

    public static void setEnableLog(boolean enable) {
        PapmLog.logVerbose("Papm.LogUtil", "setEnableLog:" + enable);
        enabled = enable;
    }
}
