/*
 * Coordinates native leak detection. init stores a LeakConfig here and in HookManager, and
 * startMonitor runs a chain of readiness checks, then starts hooking and notifies lifecycle
 * listeners. Three static listener lists (lifecycle, backtrace, so) are guarded by the class
 * monitor. Adding the first backtrace or so listener starts the matching HookManager task, and
 * removing the last one pauses it. The private static report methods fan one event out to every
 * non-null listener in a list. A separate map, guarded by the instance monitor, records per so
 * name whether enter or exit was reported last.
 */
package com.valdanor.pinduoduo.apm.nleak;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.android.bytehook.ByteHook;
import com.valdanor.pinduoduo.apm.nleak.protocol.FrameLeakRecord;
import com.valdanor.pinduoduo.apm.nleak.protocol.SoLeakRecord;

import java.util.ArrayList;
import java.util.HashMap;

import app.leak2.FrameLeakListener;
import app.leak2.LeakDetectorFactory;
import app.leak2.LeakParamsListener;
import app.leak2.LeakConfig;
import app.leak2.SoLeakListener;
import app.nativeload.NativeLoader;
import apm.core.PapmLog;

@Keep
public class NLeakDetector {

    public static final String TAG = "Papm.NLeakDetector";

    @Nullable
    private static volatile NLeakDetector sInstance = null;


    /**
     * Uses the same double-checked pattern as HookManager, with a volatile sInstance; the private
     * constructor makes this the only way to get an instance.
     */
    public static NLeakDetector instance() {
        if (sInstance == null) {
            synchronized (NLeakDetector.class) {
                if (sInstance == null) {
                    sInstance = new NLeakDetector();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    private LeakConfig leakPluginCallback;
    /**
     * Guarded by the instance monitor through the synchronized methods below, not by the class
     * monitor used for the listener lists.
     */
    @NonNull
    private HashMap<String, Boolean> moduleStateMap = new HashMap<>();
    /**
     * These lists are static although the class is a singleton, and every access takes the
     * NLeakDetector.class monitor so no list changes during iteration.
     */
    @NonNull
    private static ArrayList<LeakParamsListener> lifecycleCallbacks = new ArrayList<>();
    @NonNull
    private static ArrayList<SoLeakListener> soLeakCallbacks = new ArrayList<>();
    @NonNull
    private static ArrayList<FrameLeakListener> backtraceCallbacks = new ArrayList<>();

    /**
     * Written last in startMonitor, after startHookAndReport and notifyPluginStart return, so an
     * exception from either leaves it false.
     */
    private volatile boolean started = false;

    private NLeakDetector() {
    }

    /**
     * Must come before startMonitor, which returns early while the config is null or disabled; a
     * null argument clears the config in both places.
     */
    public void init(@Nullable LeakConfig pluginCallback) {
        this.leakPluginCallback = pluginCallback;
        HookManager.getInstance().setPluginCallback(pluginCallback);
    }

    /**
     * Each check returns without setting started. Hooking goes ahead only when ByteHook.init()
     * returns 0, xdl loads, the config is enabled and isDebugMode() is true.
     */
    public void startMonitor(@NonNull Context context, @NonNull LeakDetectorFactory factory) {
        // The class monitor serializes concurrent calls, so together with started only the first
        // call that passes every check starts hooking.
        synchronized (NLeakDetector.class) {
            if (started) {
                PapmLog.logTrace(TAG, "monitor has started!");
                return;
            }
            if (ByteHook.init() != 0) {
                PapmLog.logTrace(TAG,"byte hook init not success. return.");
                return;
            }
            if (!NativeLoader.loadXdl()) {
                PapmLog.logTrace(TAG, "xdl init not success. return.");
                return;
            }
            if (leakPluginCallback == null || !leakPluginCallback.isEnabled()) {
                PapmLog.logDebug(TAG, "disable native leak detect! return!!");
                return;
            }

            if (!leakPluginCallback.isDebugMode()) {
                PapmLog.logDebug(TAG, "so not load! return!!");
                return;
            }

            startHookAndReport(factory);
            notifyPluginStart();

            started = true;
        }
    }

    /**
     * prepareHook must precede beginHook because beginHook does nothing until registered is set.
     */
    public void startHookAndReport(@NonNull LeakDetectorFactory factory) {
        HookManager.getInstance().prepareHook(factory);
        HookManager.getInstance().beginHook();
    }

    /**
     * Enter stores false and exit stores true under the so name, so each call overwrites the last
     * state; a name never seen has no entry.
     */
    public synchronized void notifyNLeakSoEnter(@NonNull  String soName) {
        moduleStateMap.put(soName, false);
    }

    public synchronized void notifyNLeakSoExit(@NonNull String soName) {
        moduleStateMap.put(soName, true);
    }

    /**
     * Builds one parameter map shared by all lifecycle listeners. With traceCount 100 and
     * sizeThreshold 1024, it holds "config_traceCount" mapped to "100" and "config_sizeThreshold"
     * mapped to "1024"; with no config, the map is empty.
     */
    public void notifyPluginStart() {
        synchronized (NLeakDetector.class) {
            HashMap<String, String> params = new HashMap<>();
            if (leakPluginCallback != null) {
                params.put("config_traceCount", Long.toString(leakPluginCallback.traceCount()));
                params.put("config_sizeThreshold", Long.toString(leakPluginCallback.sizeThreshold()));
            }
            for (LeakParamsListener listener : lifecycleCallbacks
            ) {
                if (listener != null) {
                    listener.onPluginStart(params);
                }
            }
        }
    }

    public void registerLifecycleCallback(@Nullable LeakParamsListener listener) {
        synchronized (NLeakDetector.class) {
            if (listener == null) {
                return;
            }
            // There is no duplicate check, so adding the same listener twice makes it receive each
            // event twice; each unregister call removes only the first match.
            lifecycleCallbacks.add(listener);
            PapmLog.logDebug(TAG, "registerSoCallback: " + listener.name());
        }
    }

    public void unregisterLifecycleCallback(@Nullable LeakParamsListener listener) {
        synchronized (NLeakDetector.class) {
            if (listener == null) {
                return;
            }
            lifecycleCallbacks.remove(listener);
            PapmLog.logDebug(TAG, "unregisterLifecycleCallback: " + listener.name());
        }
    }

    /**
     * Accepts a listener only if it is non-null, has a non-empty name, and, when the config
     * supplies a whitelist, its name equals one entry exactly, including case.
     */
    public void registerBacktraceCallback(@Nullable FrameLeakListener callback) {
        synchronized (NLeakDetector.class) {
            if (callback == null) {
                return;
            }
            if (TextUtils.isEmpty(callback.name())) {
                PapmLog.logDebug(TAG, "IBacktraceReportCallback return null or empty String, return!");
                return;
            }
            if (leakPluginCallback != null && leakPluginCallback.getWhitelist() != null) {
                boolean in_white_list = false;
                String[] whitelist = leakPluginCallback.getWhitelist();
                for (String white_iter : whitelist
                ) {
                    if (white_iter.equals(callback.name())) {
                        in_white_list = true;
                        break;
                    }
                }
                if (!in_white_list) {
                    PapmLog.logDebug(TAG, "backtrace callback not in whitelist! return!");
                    return;
                }
            }
            backtraceCallbacks.add(callback);
            PapmLog.logDebug(TAG, "registerBacktraceCallback: " + callback.name());
            // Reporting starts only on the change from zero to one listener; going from one to two
            // does not post the task again.
            if (backtraceCallbacks.size() == 1) {
                HookManager.getInstance().startBacktraceReport();
            }
        }
    }

    public void unregisterBacktraceCallback(@Nullable FrameLeakListener callback) {
        synchronized (NLeakDetector.class) {
            if (callback == null) {
                return;
            }
            backtraceCallbacks.remove(callback);
            PapmLog.logDebug(TAG, "unregisterBacktraceCallback: " + callback.name());
            // Pauses whenever the list is empty after removal, including when the removed listener
            // was never registered.
            if (backtraceCallbacks.isEmpty()) {
                HookManager.getInstance().pauseBacktraceReport();
            }
        }
    }

    public void registerSoCallback(@Nullable SoLeakListener callback) {
        synchronized (NLeakDetector.class) {
            if (callback == null) {
                return;
            }
            if (TextUtils.isEmpty(callback.name())) {
                PapmLog.logDebug(TAG, "ISoReportCallback name() return null or empty String, return!");
                return;
            }
            // Unlike backtrace listeners, so listeners are not checked against a whitelist.
            soLeakCallbacks.add(callback);
            PapmLog.logDebug(TAG, "registerSoCallback: " + callback.name());
            if (soLeakCallbacks.size() == 1) {
                HookManager.getInstance().startSoReport();
            }
        }
    }

    public void unregisterSoCallback(@Nullable SoLeakListener callback) {
        synchronized (NLeakDetector.class) {
            if (callback == null) {
                return;
            }
            soLeakCallbacks.remove(callback);
            PapmLog.logDebug(TAG, "unregisterSoCallback: " + callback.name());
            if (soLeakCallbacks.isEmpty()) {
                HookManager.getInstance().pauseSoReport();
            }
        }
    }

    /**
     * Goes through instance(), so calling it creates the singleton if none exists yet; it returns
     * null until init is given a config.
     */
    @Nullable
    private static LeakConfig leakPluginCallback() {
        return instance().leakPluginCallback;
    }

    public LeakConfig callback() {
        return leakPluginCallback;
    }

    /**
     * Holding the class monitor while calling listeners keeps other threads' register and
     * unregister calls from changing the list mid-loop.
     */
    private static void onBacktraceReportBegin() {
        synchronized (NLeakDetector.class) {
            for (FrameLeakListener backtraceCallback : backtraceCallbacks
            ) {
                if (backtraceCallback != null) {
                    backtraceCallback.onStart();
                }
            }
        }
    }

    /**
     * Passes the same record, possibly null, to every non-null listener in registration order.
     */
    private static void onBacktraceReport(@Nullable FrameLeakRecord record) {
        synchronized (NLeakDetector.class) {
            for (FrameLeakListener backtraceCallback : backtraceCallbacks
            ) {
                if (backtraceCallback != null) {
                    backtraceCallback.onLeak(record);
                }
            }
        }
    }

    private static void onBacktraceReportEnd() {
        synchronized (NLeakDetector.class) {
            for (FrameLeakListener backtraceCallback : backtraceCallbacks
            ) {
                if (backtraceCallback != null) {
                    backtraceCallback.onStop();
                }
            }
        }
    }

    private static void onSoReportBegin() {
        synchronized (NLeakDetector.class) {
            for (SoLeakListener soLeakCallback : soLeakCallbacks
            ) {
                if (soLeakCallback != null) {
                    soLeakCallback.onStop();
                }
            }
        }
    }

    /**
     * Same fan-out as onBacktraceReport, applied to the so listener list.
     */
    private static void onSoReport(@Nullable SoLeakRecord record) {
        synchronized (NLeakDetector.class) {
            for (SoLeakListener soLeakCallback : soLeakCallbacks
            ) {
                if (soLeakCallback != null) {
                    soLeakCallback.onLeak(record);
                }
            }
        }
    }

    private static void onSoReportEnd() {
        synchronized (NLeakDetector.class) {
            for (SoLeakListener soLeakCallback : soLeakCallbacks
            ) {
                if (soLeakCallback != null) {
                    soLeakCallback.onStart();
                }
            }
        }
    }

    /**
     * Returns a copy made under the instance monitor, so callers can iterate it while enter and
     * exit calls keep changing the live map.
     */
    @NonNull
    public synchronized HashMap<String, Boolean> snapshotModuleStateMap() {
        return new HashMap<>(this.moduleStateMap);
    }
}
