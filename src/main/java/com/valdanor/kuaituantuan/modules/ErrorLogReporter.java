/*
 * Writes msg at error level under a "LogAop-" tag prefix, reports a LogException of "tag:msg" to
 * CrashPlugin, and always returns 0.
 */
package com.valdanor.kuaituantuan.modules;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class ErrorLogReporter {
    public static int log(String tag, String msg) {
        PLog.e("LogAop-" + tag, msg);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + msg));
        return 0;
    }
}
