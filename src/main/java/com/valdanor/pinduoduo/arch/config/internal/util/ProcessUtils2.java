/*
 * Resolves the current process name and classifies the process as the main or titan one.
 * getProcessName caches the name in a static field and tries three sources in turn. The two flags
 * are set once at class initialisation by comparing PddActivityThread's process name with the
 * package name.
 */
package com.valdanor.pinduoduo.arch.config.internal.util;

import android.app.Application;
import android.app.PddActivityThread;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

import app.foundation.Foundation;

import java.lang.reflect.Method;

public class ProcessUtils2 {
    public static String processName;
    public static boolean mainProcess;
    public static boolean titanProcess;


    @Nullable
    public static String getProcessName() {
        // An empty or null cached value is not reused, so each call retries the sources until one
        // yields a name; the last source's result is returned as is, even if empty.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getProcessNameFromApplication();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getProcessNameByActivityThread();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = Foundation.getInstance().getTools().getProcessName();
        return processName;
    }

    public static String getProcessNameByActivityThread() {
        String name = null;
        try {
            // Loads ActivityThread without initialising it and calls its static currentProcessName
            // reflectively; any Throwable, including a missing method, is logged and yields null.
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method methodOnMainThread = activityThread.getDeclaredMethod("currentProcessName");
            methodOnMainThread.setAccessible(true);
            Object result = methodOnMainThread.invoke(null);
            if (result instanceof String) {
                name = (String) result;
            }
        } catch (Throwable e) {
            Logger.e("PinRC.ProcessUtils","getCurrentProcessNameByActivityThread exception", e);
        }

        return name;
    }

    public static String getProcessNameFromApplication() {
        // Application.getProcessName exists only from API 28, so older devices return null here
        // and fall through to reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static boolean isTitanProcess() {
        return titanProcess;
    }

    static {
        String currentProcessName = PddActivityThread.currentProcessName();
        String packageName = PddActivityThread.currentPackageName();
        Logger.i("PinRC.ProcessUtils", "processName: " + currentProcessName + " packageName: " + packageName);
        // Example: for package "com.app", process "com.app" sets mainProcess and "com.app:titan"
        // sets titanProcess; any other process leaves both false.
        if (TextUtils.equals(currentProcessName, packageName)) {
            mainProcess = true;
        } else if (TextUtils.equals(currentProcessName, packageName + ":titan")) {
            titanProcess = true;
        }
    }
}
