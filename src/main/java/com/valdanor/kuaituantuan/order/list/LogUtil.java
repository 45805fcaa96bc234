/*
 * Logging helpers that both return 0: logInfo writes an info entry to PLog, while logError writes
 * an error entry under a LogAop- prefixed tag and reports a LogException to CrashPlugin.
 */
package com.valdanor.kuaituantuan.order.list;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class LogUtil {

    public static int logError(String tag, String msg) {
         PLog.e("LogAop-"+tag, msg);
         CrashPlugin.getInstance().reportException(new LogException(""+tag+":"+msg));
         return 0;
    }

    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }
}
