/*
 * Static log helpers with the (tag, msg) to int shape of android.util.Log, each returning 0.
 * logError writes under a "LogAop-" prefix and also reports a LogException of "tag:msg" to
 * CrashPlugin. logInfo and logWarn only write to PLog, and ignore drops the message.
 */
package com.valdanor.kuaituantuan.modules;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

/**
 * {@link android.util.Log} level methods.
 *
 * @see android.util.Log
 */
public class LogLevels {
    /**
     * 不输出任何内容
     */
    public static int ignore(String tag, String msg) {
        return 0;
    }

    public static int logError(String tag, String msg) {
        PLog.e("LogAop-" + tag, msg);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + msg));
        return 0;
    }

    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }

    public static int logWarn(String tag, String msg) {
        PLog.w(tag, msg);
        return 0;
    }
}
