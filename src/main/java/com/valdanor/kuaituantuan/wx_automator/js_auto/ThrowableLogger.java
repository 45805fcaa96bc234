/*
 * Logs an error together with its throwable, then passes both the throwable and the "tag:message"
 * text to a LogException that goes to the crash plugin. It always returns 0.
 */
package com.valdanor.kuaituantuan.wx_automator.js_auto;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class ThrowableLogger {
    public static int logError(String tag, String message, Throwable throwable) {
        PLog.e("LogAop-" + tag, message, throwable);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + message, throwable));
        return 0;
    }
}
