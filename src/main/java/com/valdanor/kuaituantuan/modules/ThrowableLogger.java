/*
 * logError writes to PLog at error level under "LogAop-" plus the tag with the throwable, and
 * reports a LogException wrapping it to CrashPlugin; logInfo only writes. Both return 0.
 */
package com.valdanor.kuaituantuan.modules;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class ThrowableLogger {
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
