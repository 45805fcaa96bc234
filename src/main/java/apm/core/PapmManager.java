package apm.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import apm.config.ActivityLifecycleListener;
import apm.config.SdkHost;

/**
 * Entry of the performance monitor: holds the application and the host that init() receives,
 * follows the activities of this process, and keeps the monitor's preferences and directory.
 */
public final class PapmManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "Papm.PapmManager";
    private static final PapmManager INSTANCE = new PapmManager();

    private final List<Application.ActivityLifecycleCallbacks> lifecycleListeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> soUuidMap = new ConcurrentHashMap<>();
    private final long initElapsedTime = SystemClock.elapsedRealtime();
    private volatile Application application;
    private volatile SdkHost host;
    private volatile String processName;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private int startedActivities;
    private int resumedActivities;
    private boolean userActionSign;

    private PapmManager() {
    }

    public static PapmManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second call only replaces the host.
     */
    public synchronized void init(@NonNull Application app, @NonNull SdkHost sdkHost) {
        host = sdkHost;
        if (application == null) {
            application = app;
            app.registerActivityLifecycleCallbacks(this);
            PapmLog.logInfo(TAG, "init, process: " + getAppProcessName());
        }
    }

    public boolean isInitialized() {
        return application != null && host != null;
    }

    @Nullable
    public Application getApplication() {
        return application;
    }

    /**
     * The host that init() received; null before that.
     */
    @Nullable
    public SdkHost getLogger() {
        return host;
    }

    /**
     * The host again, asked for the app's own facts (version, channel, user).
     */
    @Nullable
    public SdkHost getAppInfo() {
        return host;
    }

    public SharedPreferences getPapmPreferences() {
        return application.getSharedPreferences("papm_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The monitor's directory under the app's files dir.
     */
    public String getPapmDir() {
        File dir = new File(application.getFilesDir(), "papm");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    @NonNull
    public String getAppProcessName() {
        if (processName == null) {
            String name = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                name = Application.getProcessName();
            }
            if ((name == null || name.isEmpty()) && application != null) {
                android.app.ActivityManager am = (android.app.ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null && am.getRunningAppProcesses() != null) {
                    for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                        if (info.pid == Process.myPid()) {
                            name = info.processName;
                        }
                    }
                }
            }
            if ((name == null || name.isEmpty()) && application != null) {
                name = application.getPackageName();
            }
            processName = name;
        }
        return processName == null ? "" : processName;
    }

    @NonNull
    public String getProcessName() {
        return getAppProcessName();
    }

    public boolean isMainProcess() {
        return application != null && application.getPackageName().equals(getAppProcessName());
    }

    /**
     * Seconds since this process started.
     */
    public long getProcessUptimeSeconds() {
        long start = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Process.getStartElapsedRealtime() : initElapsedTime;
        return (SystemClock.elapsedRealtime() - start) / 1000L;
    }

    public boolean isAppForeground() {
        return startedActivities > 0;
    }

    public boolean isResumed() {
        return resumedActivities > 0;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * The mark that setUserActionSign last set for this process.
     */
    public boolean getUserActionSign() {
        return userActionSign;
    }

    public void setUserActionSign(boolean sign) {
        userActionSign = sign;
    }

    public void addLifecycleListener(@NonNull ActivityLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    public void removeLifecycleListener(@NonNull ActivityLifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    public void updateSoUuid(@NonNull String soName, @NonNull String soUuid) {
        soUuidMap.put(soName, soUuid);
    }

    @NonNull
    public Map<String, String> getSoUuidMap() {
        return soUuidMap;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
        for (Application.ActivityLifecycleCallbacks listener : lifecycleListeners) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedActivities++;
        for (Application.ActivityLifecycleCallbacks listener : lifecycleListeners) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        resumedActivities++;
        currentActivity = new WeakReference<>(activity);
        for (Application.ActivityLifecycleCallbacks listener : lifecycleListeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPostResumed(@NonNull Activity activity) {
        for (Application.ActivityLifecycleCallbacks listener : lifecycleListeners) {
            listener.onActivityPostResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        resumedActivities = Math.max(0, resumedActivities - 1);
        for (Application.ActivityLifecycleCallbacks listener : lifecycleListeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        for (Application.ActivityLifecycleCallbacks listener : lifecycleListeners) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        for (Application.ActivityLifecycleCallbacks listener : lifecycleListeners) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
        for (Application.ActivityLifecycleCallbacks listener : lifecycleListeners) {
            listener.onActivityDestroyed(activity);
        }
    }
}
