/*
 * Logs an error under a LogAop- tag prefix and reports it to the crash plugin wrapped in a
 * LogException whose message is tag:msg; always returns 0.
 */
package com.valdanor.kuaituantuan.common.base;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class ErrorLogger {


    public static int logError(String tag, String msg, Throwable throwable) {
        PLog.e("LogAop-" + tag, msg, throwable);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + msg, throwable));
        return 0;
    }

}
