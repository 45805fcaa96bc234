/*
 * Static log helpers that always return 0: verbose messages are dropped, info goes to PLog
 * unchanged, and errors are logged under a "LogAop-" tag prefix and also reported to the crash
 * plugin as a LogException.
 */
package com.valdanor.kuaituantuan.map;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class LogAop {
    /**
     * 空实现，不输出日志
     * @return 始终为0
     */
    public static int logVerbose(String tag, String message){
        return 0;
    }

    public static int logError(String tag, String message){
        PLog.e("LogAop-" + tag, message);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + message));
        return 0;
    }

    public static int logInfo(String tag, String message) {
        PLog.i(tag, message);
        return 0;
    }
}
