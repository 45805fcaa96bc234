/*
 * Does the same steps as MessageLogger.logError: it logs under a "LogAop-" prefixed tag, reports a
 * LogException built from "category:message" to the crash plugin, and returns 0.
 */
package com.valdanor.kuaituantuan.wx_automator.js_auto;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class MessageLoggerAlt {
    public static int logError(String category, String message) {
        PLog.e("LogAop-" + category, message);
        CrashPlugin k = CrashPlugin.getInstance();
        LogException logException = new LogException(category + ":" + message);
        k.reportException(logException);
        return 0;
    }
}
