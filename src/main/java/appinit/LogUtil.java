/*
 * Forwards info messages to PLog and always returns 0.
 */
package appinit;

import com.tencent.mars.xlog.PLog;

public class LogUtil {

    public static int info(final String tag, final String message) {
        PLog.i(tag, message);
        return 0;
    }
}
