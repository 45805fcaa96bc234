/*
 * Writes an error with its cause to PLog under a LogAop- prefixed tag and reports a LogException
 * wrapping the throwable to CrashPlugin, returning 0.
 */
package com.valdanor.kuaituantuan.permission;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class ErrorLogger {
    public static int logError(String tag, String message, Throwable throwable) {
        PLog.e("LogAop-" + tag, message, throwable);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + message, throwable));
        return 0;
    }
}
