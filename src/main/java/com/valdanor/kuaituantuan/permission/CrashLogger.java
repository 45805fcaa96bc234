/*
 * Logs an error through PLog under a tag prefixed with LogAop- and also reports it to CrashPlugin
 * as a LogException; logInfo only logs. Both return 0.
 */
package com.valdanor.kuaituantuan.permission;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class CrashLogger {
    public static int logError(String tag, String message) {
        PLog.e("LogAop-" + tag, message);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + message));
        return 0;
    }

    public static int logInfo(String tag, String message) {
        PLog.i(tag, message);
        return 0;
    }
}
