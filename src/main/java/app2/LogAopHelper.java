/*
 * Logs an error through PLog under a tag prefixed with LogAop- and also reports it to the crash
 * plugin as a LogException; the method always returns 0.
 */
package app2;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class LogAopHelper {
    public static int logError(String tag, String msg) {
        PLog.e("LogAop-" + tag, msg);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + msg));
        return 0;
    }
}
