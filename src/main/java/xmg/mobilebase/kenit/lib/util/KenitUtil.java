package xmg.mobilebase.kenit.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import xmg.mobilebase.kenit.lib.service.KenitPatchService;

/**
 * Checks about the patch service.
 */
public final class KenitUtil {

    private KenitUtil() {
    }

    /**
     * True while a patch is being applied, so another patch must not be handled meanwhile.
     */
    public static boolean isInterceptHandle(Context context) {
        return isPatchServiceRunning(context);
    }

    public static boolean isPatchServiceRunning(Context context) {
        if (KenitPatchService.isRunning()) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        String patchProcess = context.getPackageName() + ":patch";
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (patchProcess.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the app's patch process, if one runs.
     */
    public static void killPatchServiceProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return;
        }
        String patchProcess = context.getPackageName() + ":patch";
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (patchProcess.equals(info.processName) && info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
    }
}
