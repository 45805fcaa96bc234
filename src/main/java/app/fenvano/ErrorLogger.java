/*
 * Writes an error to the log under the tag LogAop-<category>, then reports it to the crash plugin
 * wrapped with the message category:msg; the returned 0 carries no status.
 */
package app.fenvano;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class ErrorLogger {

    public static int logError(String category, String msg, Throwable e) {
        PLog.e("LogAop-" + category, msg, e);
        LogException logException = new LogException(category + ":" + msg, e);
        CrashPlugin.getInstance().reportException(logException);
        return 0;
    }
}
