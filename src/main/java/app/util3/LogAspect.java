/*
 * Static logging hooks that return 0: one discards its message, the other logs it under a
 * "LogAop-" tag and reports it to the crash plugin as a LogException.
 */
package app.util3;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class LogAspect {
    public static int ignoreLog(String tagName, String message) {
        return 0;
    }
    public static int logError(String tagName, String message) {
        PLog.e("LogAop-" + tagName, message);
        CrashPlugin.getInstance().reportException(new LogException(tagName + ":" + message));
        return 0;
    }
}
