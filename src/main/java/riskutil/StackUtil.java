package riskutil;

import android.util.Log;

/**
 * Stack trace text for the risk plugin's reports.
 */
public class StackUtil {

    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
