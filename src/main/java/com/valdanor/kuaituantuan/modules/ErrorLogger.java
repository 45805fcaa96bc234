package com.valdanor.kuaituantuan.modules;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

/**
 * 用于代替 android.util.Log.e()
 * 代理 PLog.e() 同时通过 CrashPlugin 上报 LogException
 *
 * @see LogException
 */
public class ErrorLogger {
    public static int log(String tag, String msg) {
        // Always returns 0; the int return lets it replace android.util.Log.e at call sites.
        PLog.e("LogAop-" + tag, msg);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + msg));
        return 0;
    }
}
