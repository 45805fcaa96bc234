package app.log4;

import android.util.Log;

import com.tencent.mars.xlog.PLog;

/**
 * Log lines of the map and report modules, written through PLog.
 */
public final class PddLog {

    private PddLog() {
    }

    public static void info(String tag, String msg) {
        PLog.i(tag, "%s", msg);
    }

    public static void error(String tag, String msg) {
        PLog.e(tag, "%s", msg);
    }

    public static void errorWithCause(String tag, String msg, Throwable cause) {
        PLog.e(tag, "%s\n%s", msg, Log.getStackTraceString(cause));
    }
}
