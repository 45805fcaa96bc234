package com.valdanor.pinduoduo.apm.crash.core;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean;

import apm.core.PapmLog;
import apm.core.PapmManager;
import app.crash.CrashFiles;
import crash.AnrListener;
import crash.AnrReportCallback;
import crash.CrashPlugin2;
import crash.ExceptionCallback;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 崩溃监控的入口：接入方通过 {@link #addCallback} 交入配置后，接管未捕获的 Java 异常，
 * 记录本次启动与最近一次崩溃的时间，并上报业务主动捕获的异常。
 */
public class CrashPlugin {
    private static final String TAG = "Papm.Crash.Plugin";
    private static final String KEY_START_TIME = "crash_plugin_start_time";
    private static final String KEY_CRASH_TIME = "crash_plugin_crash_time";
    private static final String CAUGHT_EXCEPTION = "caught_exception";

    private static volatile CrashPlugin sInstance;

    @Nullable
    private volatile CrashPlugin2 config;
    private volatile boolean initialized;
    private final Set<ExceptionCallback> exceptionCallbacks = new CopyOnWriteArraySet<>();
    private final Set<AnrListener> anrListeners = new CopyOnWriteArraySet<>();
    private final Set<AnrReportCallback> anrReportCallbacks = Collections.synchronizedSet(new java.util.LinkedHashSet<>());

    private boolean timesLoaded;
    /** 上一次进程启动的时间 */
    private long lastStartTime;
    /** 最近一次崩溃的时间 */
    private long lastCrashTime;

    @NonNull
    public static CrashPlugin getInstance() {
        if (sInstance == null) {
            synchronized (CrashPlugin.class) {
                if (sInstance == null) {
                    sInstance = new CrashPlugin();
                }
            }
        }
        return sInstance;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 交入接入方的配置并完成初始化；只第一次安装异常处理器，之后的调用只替换配置。
     */
    public synchronized void addCallback(@NonNull CrashPlugin2 callback) {
        config = callback;
        if (!initialized) {
            loadTimes();
            if (callback.isJavaCrashEnabled()) {
                Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(previous, exceptionCallbacks));
            }
            initialized = true;
            PapmLog.logVerbose(TAG, "init, lastStartTime: " + lastStartTime + ", lastCrashTime: " + lastCrashTime);
        }
        callback.onStart();
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Nullable
    public CrashPlugin2 getConfig() {
        return config;
    }

    public void registerExceptionCallback(@NonNull ExceptionCallback callback) {
        exceptionCallbacks.add(callback);
    }

    /**
     * OOM 监听与其它崩溃回调一样在崩溃时收到 {@link ExceptionBean}，由监听方按异常名过滤。
     */
    public void addOomListener(@NonNull ExceptionCallback listener) {
        registerExceptionCallback(listener);
    }

    public void registerAnrListener(@NonNull AnrListener listener) {
        anrListeners.add(listener);
    }

    public void registerAnrReportCallback(@NonNull AnrReportCallback callback) {
        anrReportCallbacks.add(callback);
    }

    @NonNull
    public Set<AnrListener> getAnrListeners() {
        return anrListeners;
    }

    /**
     * 未捕获的 Java 异常到达时调用：先落盘崩溃时间，供下次启动判断是否启动即崩溃。
     */
    public void onJavaCrash() {
        setLastCrashTime(currentTimeMillis());
    }

    public synchronized void setLastCrashTime(long time) {
        lastCrashTime = time;
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().putLong(KEY_CRASH_TIME, time).commit();
        }
    }

    /**
     * 最近一次崩溃的时间（毫秒），没有记录时为 0。
     */
    public synchronized long getLastCrashTime() {
        loadTimes();
        return lastCrashTime;
    }

    /**
     * 上一次进程启动的时间（毫秒），没有记录时为 0。
     */
    public synchronized long getLastStartTime() {
        loadTimes();
        return lastStartTime;
    }

    /**
     * 当前进程最近的至多 num 次崩溃，新的在前。
     */
    @Nullable
    public List<ExceptionBean> getRecentCrashes(int num) {
        try {
            return CrashProcessor.loadRecentCrashes(PapmManager.getInstance().getProcessName(), num);
        } catch (Throwable t) {
            PapmLog.logWarn(TAG, "getRecentCrashes", t);
            return null;
        }
    }

    /**
     * 上报一个业务主动捕获的异常。
     */
    public void reportException(@NonNull Throwable throwable) {
        reportThrowable(throwable, CAUGHT_EXCEPTION, null);
    }

    public void reportThrowable(@NonNull Throwable throwable) {
        reportThrowable(throwable, CAUGHT_EXCEPTION, null);
    }

    public void reportThrowable(@NonNull Throwable throwable, @NonNull String type, @Nullable Map<String, String> extraInfo) {
        if (!initialized) {
            PapmLog.logVerbose(TAG, "report " + type + " before init: " + throwable);
            return;
        }
        try {
            CrashWrongProcessor.uploadCaughtException(throwable, Thread.currentThread(), type, anrReportCallbacks, extraInfo);
        } catch (Throwable t) {
            PapmLog.logWarn(TAG, "reportThrowable", t);
        }
    }

    @NonNull
    public static String getTombstonePath() {
        return CrashFiles.getTombstoneDir();
    }

    private void loadTimes() {
        if (timesLoaded) {
            return;
        }
        SharedPreferences prefs = preferences();
        if (prefs == null) {
            return;
        }
        timesLoaded = true;
        lastStartTime = prefs.getLong(KEY_START_TIME, 0L);
        lastCrashTime = prefs.getLong(KEY_CRASH_TIME, 0L);
        prefs.edit().putLong(KEY_START_TIME, currentTimeMillis()).apply();
    }

    @Nullable
    private static SharedPreferences preferences() {
        Application application = PapmManager.getInstance().getApplication();
        return application != null ? PapmManager.getInstance().getPapmPreferences() : null;
    }
}
