/*
 * Writes an error to PLog under the tag with a "LogAop-" prefix. It then reports a LogException
 * carrying "tag:message" and the throwable to CrashPlugin, and always returns 0.
 */
package com.valdanor.kuaituantuan.common.utils;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class LogErrorUtils {

    public static int logError(String tag, String message, Throwable throwable) {
        PLog.e("LogAop-" + tag, message, throwable);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + message, throwable));
        return 0;
    }
}
