/*
 * Holds one process-wide Application in a static field; setApplication must run before either
 * getter, and both getters return that same instance.
 */
package com.valdanor.kuaituantuan.common.base;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 驻全应用全局静态变量.
 */
public class AppContextHolder {

    public static Application application;

    @NonNull
    public static Application getApplication() {
        return application;
    }


    @NonNull
    public static Context getContext() {
        return application;
    }

    public static void setApplication(@NonNull Application application) {
        AppContextHolder.application = application;
    }
}
