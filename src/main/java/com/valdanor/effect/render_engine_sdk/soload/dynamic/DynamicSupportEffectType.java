/*
 * Decides whether, and how, each effect type's native libraries get downloaded and loaded, and
 * remembers per constant whether loading has succeeded. Each constant lists its library names, a
 * load policy and an optional flow-control switch name. isSoloadDownloadReady checks whether every
 * library file is present, fetchNorreVex fetches missing ones and blocks for at most 15 seconds
 * off the main thread, and loadNativeSO loads them into isSoLoadReady. fetchNorreVex and its
 * listener callbacks share the lock monitor and the captured counters, so the callbacks wake the
 * waiting caller.
 */
package com.valdanor.effect.render_engine_sdk.soload.dynamic;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.effect.render_engine_sdk.soload.EffectSoLoad;
import com.valdanor.effect.render_engine_sdk.soload.type.SoLoadType;

import renderengine.EffectKeyUtils;

import app.effect2.NorreVexLoader;
import app.effect2.Foundations;
import app.effect2.Logger2;

import java.util.Arrays;
import java.util.List;

import app.goku.ExceptionReporter;

public enum DynamicSupportEffectType {
    /**
     * Loaded under the INIT_PRELOAD policy and given no switch name, so enable() returns true for
     * it.
     */
    _NEW_ENGINE("new_engine", new String[]{"FlowerLuckyEngine",}, SoLoadType.INIT_PRELOAD),
    /**
     * Needs both listed libraries before it counts as ready, is fetched on demand under
     * IMMEDIATELY, and is gated by the named switch.
     */
    _3D("3DSticker", new String[]{"FlowerLuckyEngine", "SceneTreeEngine"},
            SoLoadType.IMMEDIATELY, "ab_enable_load_3d_6440");

    private static final String TAG = EffectKeyUtils.addPrefix("DynamicSupportEffectType");

    private final String name;

    private final String[] soNames;
    private final SoLoadType soLoadType;
    @Nullable
    private String dynamicEffectTypeABName = null;

    /**
     * Per-constant flag written only from loadNativeSO's result; true only when every library in
     * soNames loaded without throwing.
     */
    private boolean isSoLoadReady = false;
    /**
     * Monitor that fetchNorreVex waits on and that notifyFetchLock signals from the loader
     * callbacks.
     */
    private final Object lock = new Object();

    DynamicSupportEffectType(String name, String[] soName, SoLoadType soLoadType, @Nullable String dynamicEffectTypeABName) {
        this.name = name;
        this.soNames = soName;
        this.soLoadType = soLoadType;
        this.dynamicEffectTypeABName = dynamicEffectTypeABName;
    }

    /**
     * Leaves dynamicEffectTypeABName null, which makes enable() skip the flow-control lookup.
     */
    DynamicSupportEffectType(String name, String[] soName, SoLoadType soLoadType) {
        this.name = name;
        this.soNames = soName;
        this.soLoadType = soLoadType;
    }

    private Logger2 Logger() {
        return Foundations.foundation().LOG();
    }


    public String[] dependsOn() {
        return soNames;
    }

    /**
     * A null or empty switch name means enabled; otherwise the flow-control answer decides, with
     * true passed as the second argument.
     */
    public boolean enable() {
        if (TextUtils.isEmpty(dynamicEffectTypeABName)) {
            return true;
        }
        return Foundations.foundation().AB().isFlowControl(dynamicEffectTypeABName, true);
    }

    private Application getApplication() {
        return Foundations.foundation().APP_TOOLS().application();
    }

    private NorreVexLoader getSoLoader() {
        return Foundations.foundation().norreVex();
    }

    /**
     * 是否准备就绪
     *
     * @return true ok
     */
    public boolean isSoloadReady() {
        Logger().d(TAG, "isSoloadReady() called   " + Thread.currentThread().getName());
        // Only IMMEDIATELY types do work here; every other type just reports the cached flag. When
        // EffectSoLoad.loaded is false, this branch only checks or fetches files and never loads
        // them, so true then means downloaded rather than loaded.
        if (this.soLoadType == SoLoadType.IMMEDIATELY) {
            if (EffectSoLoad.loaded.get()) {
                if (isSoLoadReady) {
                    return true;
                }
                // On the main thread fetchNorreVex returns false at once, so a main-thread call
                // never reaches loadSO here.
                if (fetchNorreVex()) {
                    Logger().i(TAG, "isSoloadReady() called fetchNorreVex");
                    return loadSO();
                }
                return false;
            } else {
                if (isSoloadDownloadReady()) {
                    return true;
                }
                return fetchNorreVex();
            }
        }
        return isSoLoadReady;

    }

    private boolean isSoloadDownloadReady() {


        // Counts files the loader reports present, and only a full count returns true. An empty
        // soNames returns true, because 0 equals 0.
        int readyCount = 0;
        for (String name : this.soNames) {
            if (getSoLoader().isSOFileReady(getApplication(), name)) {
                readyCount++;
                Logger().i(TAG, "isSoloadReady() called :" + name);
            }
        }
        return readyCount == soNames.length;
    }

    /**
     * Overwrites the flag, so a later failed load turns an earlier true back to false.
     */
    private void loadEffectSo() {
        isSoLoadReady = loadNativeSO();
    }

    /**
     * 拉取动态so，在非主线程中最多等待15秒
     *
     * @return 是否全部就绪
     */
    private boolean fetchNorreVex() {
        // Blocking here would stall the main thread, so this starts a non-blocking preload instead
        // and reports not ready.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            preload();
            Logger().i(TAG, "unable fetchNorreVex in mainThread called with: name = [" + name + "]");
            return false;
        }
        // One-element arrays let the anonymous listener update values captured from this method.
        final int[] readyCount = {0};
        final boolean[] done = {false};
        getSoLoader().loadAsyncWithCheck(Arrays.asList(this.soNames),
                new NorreVexLoader.NorreVexListener() {
                    @Override
                    public void onFailed(@NonNull String name, @Nullable String msg) {
                        Logger().e(TAG, "fetchNorreVex() onFailed called with: name = [" + name + "], msg = [" + msg + "]");
                        // A single failure ends the wait early; the result is still false because
                        // readyCount stays below soNames.length.
                        done[0] = true;
                        notifyFetchLock();
                    }

                    @Override
                    public void onReady(@NonNull String name) {
                        readyCount[0]++;
                        // The wait ends only after every name reports ready; for example, _3D
                        // needs two onReady calls.
                        if (readyCount[0] == soNames.length) {
                            done[0] = true;
                            notifyFetchLock();
                            Logger().i(TAG, "fetchNorreVex() onReady called with: name = [" + name + "]");
                        } else {
                            Logger().i(TAG, "fetchNorreVex() count not ready = [" + name + "]");
                        }
                    }

                    @Override
                    public void onLocalSoCheckEnd(boolean success, @NonNull List<String> soList) {
                    }

                }, true);
        synchronized (lock) {
            try {
                // Remaining time is recomputed from a fixed deadline, so early wakeups never
                // stretch the total past 15 seconds; woken after 4 seconds, the loop waits about
                // 11 more. If the callbacks finished before this block, done is already true and
                // no wait happens.
                long deadline = System.currentTimeMillis() + 15 * 1000;
                long remaining = 15 * 1000;
                while (!done[0] && remaining > 0) {
                    lock.wait(remaining);
                    remaining = deadline - System.currentTimeMillis();
                }
            } catch (Exception e) {
                Logger().e(TAG, "fetchNorreVex() called fetchNorreVex    timeout   " + getName(), e);
            }
        }
        // Success is judged by the count rather than by done, so a timeout with only some
        // libraries ready returns false.
        boolean result = readyCount[0] == soNames.length;
        Logger().i(TAG, "fetchNorreVex() called fetchNorreVex    " + result);
        return result;
    }

    public String getName() {
        return name;
    }

    private boolean loadNativeSO() {
        int success = 0;
        // Tries every library even after one fails, reporting each throwable, so one failure does
        // not stop the rest from being attempted.
        for (String soName : this.soNames) {
            try {
                Foundations.foundation().SO_LOADER().load(getApplication(), soName);
                success += 1;
                Logger().i(TAG, "loadSO() success called : " + soName);
            } catch (Throwable e) {
                Logger().i(TAG, "loadSO() fail called : " + soName);
                ExceptionReporter.getInstance().report(e);
            }
        }
        return success == soNames.length;
    }

    /**
     * 加载so
     *
     * @return 是否加载成功
     */
    public boolean loadSO() {
        // INIT_PRELOAD loads only files already on disk, otherwise it starts a background fetch
        // and returns the current flag. IMMEDIATELY may block to fetch when off the main thread.
        // Other policies load only what is already present.
        if (this.soLoadType == SoLoadType.INIT_PRELOAD) {
            if (isSoloadDownloadReady()) {
                loadEffectSo();
            } else {
                preload();
            }
        } else if (this.soLoadType == SoLoadType.IMMEDIATELY) {
            if (isSoloadDownloadReady()) {
                loadEffectSo();
            } else if (fetchNorreVex()) {
                loadEffectSo();
            } else {
                Logger().i(TAG, "loadRemoteSo() called fail " + getName());
            }
        } else {
            if (isSoloadDownloadReady()) {
                isSoLoadReady = loadNativeSO();
            } else {
                Logger().i(TAG, "isSoloadDownloadReady() called not ready ! ");
            }
        }
        return isSoLoadReady;
    }

    /**
     * Ignores the load policy and always takes the fetch-then-load path that IMMEDIATELY uses.
     */
    public boolean loadSOForce() {
        Logger().i(TAG, "loadSOForce() called:" + getName());
        if (isSoloadDownloadReady()) {
            loadEffectSo();
        } else if (fetchNorreVex()) {
            loadEffectSo();
        } else {
            Logger().i(TAG, "loadSOForce() called fail " + getName());
        }

        Logger().i(TAG, "loadSOForce() %s, result: %s", getName(), this.isSoLoadReady);
        return isSoLoadReady;
    }

    private void notifyFetchLock() {
        // notifyAll must run while holding the monitor; it wakes the thread waiting in
        // fetchNorreVex.
        synchronized (lock) {
            try {
                lock.notifyAll();
            } catch (Throwable e) {
                Logger().e(TAG, e);
            }
        }
    }

    /**
     * Starts an asynchronous fetch whose callbacks only log; it never loads libraries or changes
     * isSoLoadReady.
     */
    public void preload() {
        if (this.isSoloadDownloadReady()) {
            Logger().i(TAG, "preload() called isSoloadReady " + getName());
            return;
        }
        getSoLoader().loadAsync(Arrays.asList(this.soNames), new NorreVexLoader.NorreVexListener() {
            @Override
            public void onReady(@NonNull String name) {
                Logger().i(TAG, "onReady() called with: name = [" + name + "]");
            }

            @Override
            public void onFailed(@NonNull String name, @Nullable String msg) {
                Logger().e(TAG, "onFailed() called with: name = [" + name + "], msg = [" + msg + "]");
            }

            @Override
            public void onLocalSoCheckEnd(boolean success, @NonNull List<String> soList) {
            }

        });
    }

}
