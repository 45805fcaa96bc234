package scanutil;

import com.tencent.mars.xlog.PLog;

/**
 * Log of the scan decoders.
 */
public final class ScanLogger {

    private static final String TAG = "Scan";

    private ScanLogger() {
    }

    public static void debug(String msg) {
        PLog.d(TAG, "%s", msg);
    }

    public static void info(String msg) {
        PLog.i(TAG, "%s", msg);
    }

    public static void error(String msg) {
        PLog.e(TAG, "%s", msg);
    }
}
