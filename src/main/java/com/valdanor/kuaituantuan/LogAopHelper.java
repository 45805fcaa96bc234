/*
 * Provides the constructor step for KttApplicationLike: it takes the common service from
 * ServiceLocator into mSafeModeApi and calls the empty initTwin. It also has logError and logInfo
 * helpers that behave like those in LogAopErrorReporter.
 */
package com.valdanor.kuaituantuan;

import android.app.Application;
import android.content.Intent;

import app.registry.ServiceLocator;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.aop.LogException;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

public class LogAopHelper {
    public static void attachLike(KttApplicationLike applicationLike, Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        // Runs inside the KttApplicationLike constructor, so the field is set before onCreate
        // calls isLoaded on it. Direct field access works because both classes share a package.
        applicationLike.mSafeModeApi = ServiceLocator.getCommonService();
        applicationLike.initTwin(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }


    public static int logError(String tag, String msg, Throwable tr) {
        // The error goes to the log and also, wrapped in a LogException, to crash reporting; the
        // return value is always 0.
        PLog.e("LogAop-" + tag, msg, tr);
        CrashPlugin.getInstance().reportException(new LogException(tag + ":" + msg, tr));
        return 0;
    }

    public static int logInfo(String tag, String msg) {
        PLog.i(tag, msg);
        return 0;
    }

}
