/*
 * Offers two static helpers for the JS UI automation code. One gives a JsUiAuto the web looper
 * from ServiceLocator and then sets up its handler. The other logs an error with a throwable and
 * reports it to the crash plugin.
 */
package com.valdanor.kuaituantuan.wx_automator.js_auto;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

import app.registry.ServiceLocator;

public class JsAutoSupport {

    /**
     * The looper is stored on the instance first, and initHandler is then called with that same
     * instance.
     */
    public static void initialize(JsUiAuto auto) {
        auto.looper = ServiceLocator.getWebLooper();
        JsUiAuto.initHandler(auto);
    }

    public static int logError(String tag, String message, Throwable throwable) {
        PLog.e("LogAop-" + tag, message, throwable);
        CrashPlugin k = CrashPlugin.getInstance();
        LogException logException = new LogException(tag + ":" + message, throwable);
        k.reportException(logException);
        // Returns 0 on every call, so callers learn nothing from the result.
        return 0;
    }

}
