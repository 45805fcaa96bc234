/*
 * Lazily obtains an instance of a plugin class that must be assignable to T, and exposes it once
 * as service. The AB flag abPluginInHost picks the path: in-host mode builds the object by
 * reflection in the constructor and routes requests through the shared PluginTaskManager task,
 * while the other mode posts each request to the Effect thread pool. Results land in
 * onProgramCallback on a worker thread, which keeps the first valid object, notifies observers,
 * updates persisted try counters and reports a stage. prepareIfNeed repeats requests and waits for
 * that result in bounded slices, using either per-call latches or one shared monitor depending on
 * abEnablePluginOpt.
 */
package com.valdanor.pinduoduo.effect.plugin.impl;

import android.os.SystemClock;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.valdanor.core.log.Logger;
import com.valdanor.di_framework.info.CallbackCode;
import com.valdanor.pinduoduo.adapter_sdk.utils.BotInfoUtils;
import com.valdanor.pinduoduo.effect.e_component.utils.Reflector;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.effect2.Foundations;
import app.effect2.MmkvStore;

import app.loader.LoadInfo;

import classobject.ObjectGenerator;

import effect.plugin.PluginConfig;
import effect.plugin.ObservablePluginLoader;
import effect.plugin.PluginLoader2;

import app.goku.ExceptionReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

@Keep
final public class PluginLoader<T> extends ObservablePluginLoader<T> implements PluginLoader2<T>, PluginCallback {

    /**
     * One store shared by all loaders; keys carry the plugin name, so counters for different
     * plugins stay apart.
     */
    private static final MmkvStore mmkv = Foundations.foundation().MMKV("Album", "pdd_album_video_v2");
    @Nullable
    private volatile T service;
    private long pluginVersion;
    @Nullable
    private String componentVersion;

    private final Class<T> aClass;
    private final KeyFactory2 keyFactory = new KeyFactory2();
    private final String TAG;
    private final Object waiter = new Object();
    private final PluginConfig request;

    /**
     * One latch per waiting prepareIfNeed call, keyed by that call's request id and guarded by
     * synchronizing on the map.
     */
    private final Map<String, java.util.concurrent.CountDownLatch> locks = new HashMap<>();
    /**
     * Static, so it is read once per process and the same wait strategy applies to every loader.
     */
    public static final boolean abEnablePluginOpt = Foundations.foundation().AB()
            .isFlowControl("ab_effect_enable_plugin_opt_65300", false);
    final boolean abPluginInHost;

    @NonNull
    private final BotInfoUtils botProgramInfoUtil = new BotInfoUtils();

    public PluginLoader(String TAG, PluginConfig request, Class<T> aClass) {
        this.TAG = TAG;
        this.request = request;
        this.aClass = aClass;

        String pluginName = request.getPluginName();
        // The default is true in debug or internal-environment builds.
        abPluginInHost = Foundations.foundation().AB().isFlowControl("ab_effect_plugin_in_host_" + pluginName,
                Foundations.foundation().APP_TOOLS().isDebug() || Foundations.foundation().APP_TOOLS().isInternalEnvironment());

        // In-host mode builds the object by reflection right away, so service can be set before any
        // request and prepareIfNeed then returns 0 at once.
        if (abPluginInHost) {
            service = (T) Reflector.SafeReflector
                    .safeForNameWithDefaultLoader(request.getClassName())
                    .withConstructor()
                    .newInstance();
        }
    }

    private void startRequestPluginService() {
        Logger.i(TAG, String.format("exec startRequestPluginService, %s", request.getPluginName()));
        if (abPluginInHost) {
            // The task keeps this loader only through a weak reference, so the callback is skipped
            // if the loader is no longer strongly reachable by then.
            PluginTaskManager.getInstance().request(request, this);
        } else {
            // Non-host mode runs the request on the Effect pool, keeping the caller's thread free.
            ThreadPoolProxy.getInstance().getExecutor(ThreadBiz.Effect)
                    .execute4(ThreadBiz.Effect, "PluginLoad#startRequestPluginService", this::startRequestPluginServiceInner);
        }
    }

    /**
     * Every call creates a new stage and starts its own generation, so repeated retries from
     * prepareIfNeed can start several generations.
     */
    private void startRequestPluginServiceInner() {
        Logger.i(TAG, String.format("exec startRequestPluginServiceInner, %s", request.getPluginName()));
        CommonPluginReportStage stage = new CommonPluginReportStage();
        stage.plugin_name = request.getPluginName();
        stage.prepareTime = System.currentTimeMillis();
        stage.taskExecutorTime = System.currentTimeMillis();

        long t1 = SystemClock.elapsedRealtime();

        ObjectGenerator.generateObjAsync2(request.getComponentId(), request.getClassName(), (t, info) -> {
            // The result moves to the work executor, so onProgramCallback never runs on the
            // generator's callback thread.
            Foundations.foundation().THREAD().getWorkExecutor().execute(() -> {
                try {
                    onProgramCallback(stage, t, info);
                } finally {
                    // wake up every caller waiting in prepareIfNeed
                    if (abEnablePluginOpt) {
                        synchronized (locks) {
                            for (CountDownLatch latch : locks.values()) {
                                latch.countDown();
                            }
                        }
                    } else {
                        synchronized (waiter) {
                            waiter.notifyAll();
                        }
                    }
                }
            }, "PluginLoader#programCallback");

        });
        long t2 = SystemClock.elapsedRealtime();
        // This measures only how long it took to issue the async call, not how long generation
        // took.
        stage.invokeGenerateObjAsyncCost = t2 - t1;
    }

    @Override
    public @Nullable T getService() {
        // Zero wait: this starts a request if the service is missing and returns whatever service
        // holds right now, which may still be null.
        prepareIfNeed(0);
        return service;
    }

    @Override
    @WorkerThread
    public void onProgramCallback(CommonPluginReportStage stage, Object t, LoadInfo info) {
        Logger.w(TAG, "generateObjSync:" + t + ",type=" + (t == null ? "null" : t.getClass().getName())
                + ",ProgramLoadInfo:" + info);
        // Only an object of the expected type counts; a null or mismatched object leaves status
        // false but is still counted and reported.
        if (t != null && aClass.isAssignableFrom(t.getClass())) {
            stage.result = true;
            // Locking the loader makes only the first valid object stick, so onServiceAvailable
            // fires once even when several generations finish.
            synchronized (PluginLoader.this) {
                if (this.service == null) {
                    this.service = (T) t;
                    onServiceAvailable(this.service);
                }
            }
        }

        componentVersion = botProgramInfoUtil.getCompVersion(stage.plugin_name);
        Logger.i(TAG, "plugin_comp_version->  %s : %s", stage.plugin_name, componentVersion);

        // Total tries for the plugin across all versions, incremented for every callback and
        // persisted, so the count survives process restarts.
        int tryCount = mmkv.getInt(keyFactory.tryCountKey(), 0) + 1;
        mmkv.putInt(keyFactory.tryCountKey(), tryCount);
        stage.currentTryCount = tryCount;

        stage.taskCompleteTime = System.currentTimeMillis();

        stage.loadInfo = info != null;

        int firstVersionSuccessTryCount = -1;
        if (info != null) {
            pluginVersion = info.getDexVersion();
            stage.programCode = info.getCallbackCode().name();
            stage.compId = info.getCompId();
            stage.pluginVersion = info.getDexVersion();
            String firstSuccessKey = keyFactory.firstSuccessKey(info.getDexVersion());
            int firstSuccess = mmkv.getInt(firstSuccessKey, -1);
            String firstVersionSuccessKey = keyFactory.firstVersionSuccessKey(info.getDexVersion());
            firstVersionSuccessTryCount = mmkv.getInt(firstVersionSuccessKey, -1);
            String versionTryCountKey = keyFactory.versionedTryCountKey(info.getDexVersion());

            int versionTryCount = mmkv.getInt(versionTryCountKey, 0) + 1;
            mmkv.putInt(versionTryCountKey, versionTryCount);

            // Recorded once per dex version. Example: on total try 4, which is version try 2, a
            // first success stores 2 and 4. Later callbacks read those stored values back.
            if (firstSuccess == -1 && info.getCallbackCode() == CallbackCode.SUCCESS && t != null) {
                firstSuccess = versionTryCount;
                firstVersionSuccessTryCount = tryCount;
                mmkv.putInt(firstSuccessKey, firstSuccess);
                mmkv.putInt(firstVersionSuccessKey, firstVersionSuccessTryCount);
            }

            // Left at -1 when info is null, which makes failureAfterSuccess false.
            stage.firstSuccessTotalCount = firstVersionSuccessTryCount;
            stage.firstSuccessVersionCount = firstSuccess;

        }

        stage.report(false);

    }

    @Override
    public int prepareIfNeed(long gotoMaxWaitingTime) {
        // Return codes: 0 means already ready, 1 ready after requesting, -2 not ready with no
        // wait, -3 timed out, and -1 an exception was caught.
        if (service != null) return 0;

        String requestId = UUID.randomUUID().toString();

        try {
            startRequestPluginService();

            if (gotoMaxWaitingTime <= 0) {
                return service == null ? -2 : 1;
            }
            // Start of the waiting period, used to compute the remaining budget.
            long limit = System.currentTimeMillis();

            while (true) {
                long curTime = System.currentTimeMillis();
                // Remaining budget. Example: a limit of 25000 after 12000 elapsed leaves 13000,
                // and the wait below is capped at min(10000, 13000) = 10000.
                long timeout = gotoMaxWaitingTime - (curTime - limit);

                if (timeout <= 0) {
                    return service == null ? -3 : 1;
                }

                if (abEnablePluginOpt) {

                    java.util.concurrent.CountDownLatch latch;
                    synchronized (locks) {
                        // The request id is unique per call, so each waiting caller gets its own
                        // latch, and the finally block can remove exactly that latch.
                        if (!locks.containsKey(requestId)) {
                            locks.put(requestId, new java.util.concurrent.CountDownLatch(1));
                        }
                        latch = locks.get(requestId);
                    }
                    if (latch != null) {
                        latch.await(Math.min(10000L, timeout), java.util.concurrent.TimeUnit.MILLISECONDS);
                    }

                } else {
                    synchronized (waiter) {
                        // service is checked under the same lock that notifyAll takes, so a wake-up
                        // between the check and the wait cannot be lost.
                        if (service == null) {
                            waiter.wait(Math.min(10000L, timeout));
                        }
                    }
                }

                if (service != null) {
                    return 1;
                }

                // No result in this slice, so another request is issued before waiting again.
                startRequestPluginService();
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
            ExceptionReporter.getInstance().reportWithTag(e, TAG);

        } finally {
            // Removing the latch keeps the map from growing and stops completions from counting
            // down a caller that has already left.
            if (abEnablePluginOpt) {
                synchronized (locks) {
                    locks.remove(requestId);
                }
            }
        }
        // Reached only after an exception, for example an interrupt while waiting; every other
        // path returns inside the loop.
        return service == null ? -1 : 1;
    }

    /**
     * Starts loading without waiting and does nothing if the service already exists.
     */
    public void requestPluginAsync() {
        if (service != null) return;
        startRequestPluginService();
    }

    @Nullable
    public String getComponentVersion() {
        return componentVersion;
    }

    public long getPluginVersion() {
        return pluginVersion;
    }

    public boolean pluginReady() {
        return service != null;
    }

    /**
     * This is an inner class, so its keys use the enclosing loader's plugin name. Plugin "p" at
     * dex version 7 gives "MMKV_KEY_TRY_COUNT_p" for the total count and "MMKV_KEY_TRY_COUNT_7_p"
     * for that version.
     */
    public class KeyFactory2 {
        public final String tryCountPrefix = "MMKV_KEY_TRY_COUNT";
        public final String firstSuccessPrefix = "MMKV_KEY_FIRST_SUCCESS_TIME";
        public final String firstVersionSuccessPrefix = "MMKV_KEY_FIRST_VERSION_SUCCESS_TIME";

        public String tryCountKey() {
            return tryCountPrefix + "_" + request.getPluginName();
        }

        public String firstSuccessKey(long dexVersion) {
            return firstSuccessPrefix + "_" + dexVersion + "_" + request.getPluginName();
        }

        public String versionedTryCountKey(long dexVersion) {
            return tryCountPrefix + "_" + dexVersion + "_" + request.getPluginName();
        }

        public String firstVersionSuccessKey(long dexVersion) {
            return firstVersionSuccessPrefix + "_" + dexVersion + "_" + request.getPluginName();
        }
    }

}
