/*
 * Reports whether the app's own process is at foreground importance by scanning the
 * running-process list from the activity manager. A missing context, service or list gives false.
 */
package network.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import apm.file.SensitiveApiGuard;

public class ForegroundChecker {

    /**
     * 检测前台进程状态
     */
    public static boolean isAppForeground(Context context) {
        if (context == null) return false;
        ActivityManager am = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE);
        if (am == null)
            return false;
        String applicationPkgName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> processes = null;
        try {
            processes = SensitiveApiGuard.getRunningAppProcesses(am);
        } catch (Exception e) {
            // A failure to read the list is logged and handled like an empty list, so the method
            // returns false.
            e.printStackTrace();
        }
        if (processes == null || processes.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            // The process name must equal the package name exactly, so only the process named
            // after the package can match.
            if (TextUtils.equals(appProcess.processName, applicationPkgName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
