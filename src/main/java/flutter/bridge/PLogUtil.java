/*
 * Logs an info message through PLog under the given tag and always returns 0.
 */
package flutter.bridge;

import com.tencent.mars.xlog.PLog;

public class PLogUtil {
    public static int info(String tag, String content) {
        PLog.i(tag, content);
        return 0;
    }
}
