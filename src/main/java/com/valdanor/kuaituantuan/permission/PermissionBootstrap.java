/*
 * Sets up AndroidPermission: initialize runs before an ActivityContextProvider is set as its
 * initer, then an info line is logged. logInfo is a plain PLog wrapper returning 0.
 */
package com.valdanor.kuaituantuan.permission;

import com.tencent.mars.xlog.PLog;

import app2.ActivityContextProvider;

public class PermissionBootstrap {
    public static int logInfo(String tag, String message) {
        PLog.i(tag, message);
        return 0;
    }

    public static void initAndroidPermission() {
        AndroidPermission.initialize();
        AndroidPermission.setIniter(new ActivityContextProvider());
        PLog.i("Ktt.Permission", "init AndroidPermission ");
    }
}
