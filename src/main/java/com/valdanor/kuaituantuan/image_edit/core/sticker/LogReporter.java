/*
 * Two static logging hooks that both return 0: logSilently discards its input, and logError writes
 * an error log under a "LogAop-" tag and reports a LogException to the crash plugin.
 */
package com.valdanor.kuaituantuan.image_edit.core.sticker;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class LogReporter {

    public static int logSilently(String tag, String message) {
        // does nothing
        return 0;
    }

    public static int logError(String tag, String message) {
        PLog.e("LogAop-" + tag, message);

        LogException logException = new LogException(tag + ":" + message);

        CrashPlugin.getInstance().reportException(logException);

        return 0;
    }
}
