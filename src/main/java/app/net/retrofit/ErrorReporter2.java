/*
 * Logs an error under a "LogAop-"-prefixed tag, reports it to the crash plugin as a LogException
 * with "module:message" text, and always returns 0.
 */
package app.net.retrofit;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class ErrorReporter2 {
    public static int reportError(String moduleName, String errorMessage) {
        PLog.e("LogAop-" + moduleName, errorMessage);
        CrashPlugin.getInstance().reportException(new LogException(moduleName + ":" + errorMessage));
        return 0;
    }
}
