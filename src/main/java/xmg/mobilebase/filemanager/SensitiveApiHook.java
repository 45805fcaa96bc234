package xmg.mobilebase.filemanager;

import android.content.Context;

/**
 * Guard of file access through native code. The native hook itself is not part of this build:
 * startHook only records that the guard was asked to run, so the Java-side guards
 * (SensitiveApiGuard, MediaScanGuard) stay the ones in force.
 */
public final class SensitiveApiHook {
    private static Context appContext;
    private static volatile boolean started;

    private SensitiveApiHook() {
    }

    public static void initContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Throws IllegalStateException when initContext was not called first.
     */
    public static void startHook() {
        if (appContext == null) {
            throw new IllegalStateException("SensitiveApiHook.initContext was not called");
        }
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
