/*
 * Starts PapmManager with the application and a new PapmCallback, then registers a
 * PapmCrashPluginCallback with CrashPlugin.
 */
package com.valdanor.kuaituantuan.papm;

import android.app.Application;

import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

import apm.core.PapmManager;

public class ApmInitializer {

    public static void init(Application application) {
        PapmManager.getInstance().init(application, new PapmCallback());

        CrashPlugin.getInstance().addCallback(new PapmCrashPluginCallback());
    }
}
