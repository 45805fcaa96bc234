package com.valdanor.im.common.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public final class ProcessUtils {

    private static String sProcessName;

    private ProcessUtils() {
    }

    public static String getProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
        if (name == null && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if (name == null && context != null) {
            name = context.getPackageName();
        }
        sProcessName = name;
        return name;
    }

    /**
     * Ends the app's other processes, except those named in keepProcessNames, and then this one.
     */
    public static void exitApp(Context context, List<String> keepProcessNames) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == myPid || info.uid != myUid) {
                    continue;
                }
                if (keepProcessNames != null && keepProcessNames.contains(info.processName)) {
                    continue;
                }
                Process.killProcess(info.pid);
            }
        }
        Process.killProcess(myPid);
    }
}
