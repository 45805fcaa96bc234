package com.valdanor.kuaituantuan.order.list;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class LogUtil {

    /**
     * Error goes to PLog under a "LogAop-" tag and to CrashPlugin as a LogException; returns 0.
     */
    public static int logError(String str, String str2) {
         PLog.e("LogAop-"+str, str2);
         CrashPlugin.getInstance().reportException(new LogException(""+str+":"+str2));
         return 0;
    }

    public static int logInfo(String str, String str2) {
        PLog.i(str, str2);
        return 0;
    }
}
