/*
 * Finds the current process name by matching this process's pid against the running app processes
 * that ActivityManager reports.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import apm.file.SensitiveApiGuard;

public class ProcessUtils2 {


    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        // Stays empty when the manager or the process list is null, or when no entry matches the
        // pid.
        String processName = "";
        ActivityManager manager = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE);
        if (null != manager) {
            List<ActivityManager.RunningAppProcessInfo> processes = SensitiveApiGuard.getRunningAppProcesses(manager);
            if (null != processes) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        // The loop has no break, so the last entry with a matching pid wins.
                        processName = process.processName;
                    }
                }
            }
        }

        return processName;
    }
}
