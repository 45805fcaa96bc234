/*
 * Logs an error without a throwable and reports it to the crash plugin as a LogException. For
 * category "net" and message "timeout", the log tag is "LogAop-net" and the exception text is
 * "net:timeout".
 */
package com.valdanor.kuaituantuan.wx_automator.js_auto;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class MessageLogger {

    public static int logError(String category, String message) {
        PLog.e("LogAop-" + category, message);
        CrashPlugin k = CrashPlugin.getInstance();
        LogException logException = new LogException(category + ":" + message);
        k.reportException(logException);
        return 0;
    }
}
