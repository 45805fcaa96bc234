/*
 * Forwards the tag and message to PLog at info level and always returns zero.
 */
package app.ui2;

import com.tencent.mars.xlog.PLog;

public class Logger2 {
    public static int log(String tag, String message) {
        PLog.i(tag, message);
        return 0;
    }
}
