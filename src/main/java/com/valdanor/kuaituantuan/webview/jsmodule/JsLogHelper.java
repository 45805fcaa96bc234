/*
 * Static helpers for a ScreenModule and for logging. One fills a ScreenModule's application field
 * from ServiceLocator and then runs its lifecycle hook; the other two write log lines for a scene
 * id.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

import app.registry.ServiceLocator;

public class JsLogHelper {
    public static void attachLogContext(ScreenModule target) {
        target.application = ServiceLocator.getApplication();
        ScreenModule.callLifecycle(target);
    }

    public static int logError(String sceneId, String errMsg) {
        PLog.e("LogAop-" + sceneId, errMsg);
        // Errors go both to the local log, under a tag prefixed with LogAop-, and to the crash
        // reporter as a LogException whose message is sceneId:errMsg, e.g. scene cart with message
        // timeout gives cart:timeout.
        CrashPlugin.getInstance().reportException(new LogException(sceneId + ":" + errMsg));
        return 0;
    }

    public static int logInfo(String sceneId, String errMsg) {
        PLog.i(sceneId, errMsg);
        return 0;
    }
}
