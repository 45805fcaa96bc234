/*
 * Reports an error message with no throwable. It logs under a "LogAop-" prefixed tag, sends a
 * LogException built from "tag:msg" to the crash plugin, and returns 0.
 */
package com.valdanor.kuaituantuan;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class LogAopMessageReporter {

    public static int logErrorMessage(String tag, String msg) {
        PLog.e("LogAop-" + tag, msg);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + msg));
        return 0;
    }
}
