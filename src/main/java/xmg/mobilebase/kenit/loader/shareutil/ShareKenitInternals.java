package xmg.mobilebase.kenit.loader.shareutil;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the patch framework: switches and versions kept in KenitSpUtils' preferences,
 * the process checks, and what the loader records about one start.
 */
public final class ShareKenitInternals {
    private static final String KEY_DISABLE_PREFIX = "kenit_disable_";
    private static final String KEY_APPLY_ALL_PROCESS_PREFIX = "kenit_apply_all_process_";
    private static final String KEY_PATCH_SEQ = "kenit_patch_seq";
    private static final String KEY_DOWNLOAD_PATCH_VERSION = "kenit_download_patch_version";
    private static final String KEY_PATCH_VERSION = "kenit_patch_version";
    private static final String KEY_PATCH_LOAD_SAMPLE_RATE = "kenit_patch_load_sample_rate";

    /** Milliseconds the loader spent creating the patch class loader at this start (0: none). */
    public static long createNewClassLoaderCostTime;

    private static final List<String> killAllOtherProcessName = new ArrayList<>();
    private static final List<String> killProcessExceptMainName = new ArrayList<>();
    private static volatile boolean pageReady;
    private static String processName;

    private ShareKenitInternals() {
    }

    public static boolean isNullOrNil(String text) {
        return text == null || text.length() <= 0;
    }

    /**
     * False once setTinkerDisableWithSharedPreferences was called for this patch MD5.
     */
    public static boolean isTinkerEnableWithSharedPreferences(Context context, String md5) {
        if (context == null) {
            return false;
        }
        return !KenitSpUtils.getBoolean(context, KEY_DISABLE_PREFIX + md5, false);
    }

    public static void setTinkerDisableWithSharedPreferences(Context context, String md5) {
        KenitSpUtils.putBoolean(context, KEY_DISABLE_PREFIX + md5, true);
    }

    public static void setApplyAllProcessWithSharedPreferences(Context context, String md5, boolean applyAll) {
        KenitSpUtils.putBoolean(context, KEY_APPLY_ALL_PROCESS_PREFIX + md5, applyAll);
    }

    public static boolean isApplyAllProcessWithSharedPreferences(Context context, String md5) {
        return KenitSpUtils.getBoolean(context, KEY_APPLY_ALL_PROCESS_PREFIX + md5, true);
    }

    public static void setPatchSeqWithSharedPreferences(Context context, int seq) {
        KenitSpUtils.putInt(context, KEY_PATCH_SEQ, seq);
    }

    public static int getPatchSeqWithSharedPreferences(Context context) {
        return KenitSpUtils.getInt(context, KEY_PATCH_SEQ, 0);
    }

    public static void setDownloadPatchVersion(Context context, int version) {
        KenitSpUtils.putInt(context, KEY_DOWNLOAD_PATCH_VERSION, version);
    }

    public static int getDownloadPatchVersion(Context context) {
        return KenitSpUtils.getInt(context, KEY_DOWNLOAD_PATCH_VERSION, 0);
    }

    public static void setPatchVersion(Context context, long version) {
        KenitSpUtils.putLong(context, KEY_PATCH_VERSION, version);
    }

    public static long getPatchVersion(Context context) {
        return KenitSpUtils.getLong(context, KEY_PATCH_VERSION, 0L);
    }

    public static void setPatchLoadSampleRate(Context context, int rate) {
        KenitSpUtils.putInt(context, KEY_PATCH_LOAD_SAMPLE_RATE, rate);
    }

    public static int getPatchLoadSampleRate(Context context) {
        return KenitSpUtils.getInt(context, KEY_PATCH_LOAD_SAMPLE_RATE, 0);
    }

    public static void setPageReady(boolean ready) {
        pageReady = ready;
    }

    public static boolean isPageReady() {
        return pageReady;
    }

    /**
     * Processes that were killed because a patch was cleaned at this start.
     */
    public static List<String> getkillAllOtherProcessName() {
        synchronized (killAllOtherProcessName) {
            return new ArrayList<>(killAllOtherProcessName);
        }
    }

    /**
     * Processes other than the main one that were killed to load a new patch at this start.
     */
    public static List<String> getkillProcessExceptMainName() {
        synchronized (killProcessExceptMainName) {
            return new ArrayList<>(killProcessExceptMainName);
        }
    }

    /**
     * Kills every other process of the app and records their names; clean true records them as
     * killed for a cleaned patch, false as killed for a new patch.
     */
    public static void killOtherProcesses(Context context, boolean clean) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return;
        }
        List<String> names = clean ? killAllOtherProcessName : killProcessExceptMainName;
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
                synchronized (names) {
                    names.add(info.processName);
                }
            }
        }
    }

    /**
     * Only a Dalvik VM (API below 21) runs in pure JIT mode, where patching is refused.
     */
    public static boolean isVmJit() {
        String vmVersion = System.getProperty("java.vm.version");
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && vmVersion != null && vmVersion.startsWith("1.");
    }

    public static boolean isInMainProcess(Context context) {
        String name = getProcessName(context);
        return name != null && name.equals(context.getPackageName());
    }

    public static boolean isInPatchProcess(Context context) {
        String name = getProcessName(context);
        return name != null && name.endsWith(":patch");
    }

    public static synchronized String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = android.app.Application.getProcessName();
        }
        if (isNullOrNil(processName)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        }
        if (isNullOrNil(processName)) {
            processName = context.getPackageName();
        }
        return processName;
    }
}
