/*
 * Static logging helpers. logError writes under a "LogAop-" prefixed tag and reports a
 * LogException carrying "tag:msg" to the crash plugin, while logInfo only logs. Both return 0.
 */
package com.valdanor.kuaituantuan;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class LogAopErrorReporter {
    public static int logError(String tag, String msg, Throwable tr) {
        PLog.e("LogAop-" + tag, msg, tr);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + msg, tr));
        return 0;
    }

    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }

}
