package android.app;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apm.file.SensitiveApiGuard;

import java.util.List;

@Keep
public final class PddActivityThread {
    private static final String TAG = "ActivityThread";

    /**
     * Set through setApplication; while it is null, both getters look the application up on every
     * call.
     */
    static Application application;

    /**
     * Only the p0, p1 and p2 process names are renamed; null, empty and other names pass through
     * unchanged.
     */
    private static String convertProcessForPlugin(String process) {
        if (TextUtils.isEmpty(process)) return process;

        switch (process) {
            case "com.valdanor.pinduoduo:p0":
                return "com.valdanor.pinduoduo:titan";
            case "com.valdanor.pinduoduo:p1":
                return "com.valdanor.pinduoduo:lifecycle";
            case "com.valdanor.pinduoduo:p2":
                return "com.valdanor.pinduoduo:support";
            default:
                return process;
        }
    }


    @NonNull
    public static Application currentApplication() {
        if (application != null) return application;

        // This local shadows the static field, so the result is never stored.
        Application application;
        try {
            application = ActivityThread.currentApplication();
        } catch (Throwable ignore) {
            // Fallback is a bare Application that is not attached to any context.
            application = new Application();
        }
        return application;
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    @NonNull
    public static String currentPackageName() {
        String packageName = null;
        try {
            packageName = ActivityThread.currentPackageName();
        } catch (Throwable ignore) {
        }
        if (TextUtils.isEmpty(packageName)) {
            // Used when the hidden API throws or returns an empty name.
            packageName = "com.valdanor.pinduoduo";
        }
        return packageName;
    }

    /**
     * 获取当前进程名称
     *
     * @return 进程名
     */
    @Nullable
    public static String currentProcessName() {
        // Tries three lookups in order: the ActivityThread instance, the static accessor, then the
        // entry for our own pid among running processes.
        String processName = null;
        try {
            ActivityThread activityThread = ActivityThread.currentActivityThread();
            processName = activityThread.getProcessName();
        } catch (Throwable ignore) {

        }
        if (TextUtils.isEmpty(processName)) {
            try {
                processName = ActivityThread.currentProcessName();
            } catch (Throwable ignore) {

            }
        }

        if (TextUtils.isEmpty(processName)) {
            try {
                int pid = android.os.Process.myPid();
                ActivityManager activityManager = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(ActivityThread.currentApplication(), "activity");
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = SensitiveApiGuard.getRunningAppProcesses(activityManager);
                for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        // The early return still converts the name, like the final return does.
                        return convertProcessForPlugin(processName);
                    }
                }
            } catch (Throwable ignore) {

            }
        }
        if (TextUtils.isEmpty(processName)) {
            // Never returns null in practice: failures end as "unknown".
            processName = "unknown";
        }
        return convertProcessForPlugin(processName);
    }


    /**
     * 获取当前进程对应的Application对象。
     *
     * @return Application对象
     */
    @NonNull
    public static Application getApplication() {
        if (application != null) return application;

        Application application;
        try {
            application = ActivityThread.currentApplication();
        } catch (Throwable ignore) {
            application = new Application();
        }
        return application;
    }

    /**
     * 获取当前进程对应的{@link android.app.Instrumentation}对象。
     *
     * @return {@link android.app.Instrumentation}
     */
    @Nullable
    public static Instrumentation getInstrumentation() {
        // Stays null when there is no ActivityThread or the hidden API throws.
        Instrumentation instrumentation = null;
        try {
            ActivityThread activityThread = ActivityThread.currentActivityThread();
            if (activityThread != null) {
                instrumentation = activityThread.getInstrumentation();
            }

        } catch (Throwable ignore) {

        }
        return instrumentation;
    }


    @Nullable
    public static String getInstrumentationName() {
        String className = null;
        try {
            Instrumentation instrumentation = getInstrumentation();
            if (instrumentation != null) {
                className = instrumentation.getClass().getName();
            }
        } catch (Throwable ignore) {
        }
        return className;
    }

    @Nullable
    public static ActivityThread currentActivityThread() {
        try {
            return ActivityThread.currentActivityThread();
        } catch (Throwable ignore) {
        }

        return null;
    }

    @Nullable
    public static Handler getHandler(@Nullable ActivityThread thread) {
        return thread != null ? thread.getHandler() : null;
    }

    /**
     * Overrides lookup in both application getters; passing null restores the lookup.
     */
    public static void setApplication(Application application) {
        PddActivityThread.application = application;
    }
}
