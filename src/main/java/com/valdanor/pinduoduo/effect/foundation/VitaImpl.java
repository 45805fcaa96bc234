/*
 * Serves effect components through the shared VitaManager, in one of two modes chosen at
 * construction from an AB flag. With the flag off, file lists and directories come straight from
 * VitaManager. With it on, components are loaded into VitaCompWrapper objects cached in compCache,
 * and each access pushes back a delayed release tracked in releaseFutures. Fetches are forwarded
 * with a VitaFetcherListener that maps results, notifies the caller, then reports timing and
 * version. Both maps and the release tasks use compCache as their lock.
 */
package com.valdanor.pinduoduo.effect.foundation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.effect_core_api.foundation.thread.IThreadV2;
import com.valdanor.pinduoduo.arch.vita.VitaManager;
import com.valdanor.pinduoduo.arch.vita.fs.comp.VitaComp;
import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import app.effect2.Foundations;
import app.goku.ExceptionReporter;
import report.PmmReporter;
import effect.component.ComponentKeys;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

@Domain(author = "jdoe")
public class VitaImpl implements VitaService {

    public static final String TAG = ComponentKeys.componentKey("EffectVitaManager");
    /**
     * One VitaManager shared by every instance, obtained when the class is initialised.
     */
    public static final VitaManager vitaManager = VitaManager.get();

    /**
     * Loaded wrappers by component id. This map is read and written only while holding the
     * compCache lock.
     */
    public final Map<String, VitaCompWrapper> compCache = new HashMap<>();
    /**
     * Pending release task per component id, guarded by compCache. Each getVitaComp removes and
     * cancels the old task before registering a new one, so at most one is registered per id.
     */
    public final Map<String, ScheduledFuture<?>> releaseFutures = new HashMap<>();
    /**
     * Read once in the constructor, so later configuration changes apply only to a new instance.
     */
    public final long releaseDelayMs;
    /**
     * Set once from the AB flag. It decides whether getComponentFiles and getComponentDir use the
     * cached-wrapper path or call VitaManager directly.
     */
    public boolean vitaCompEnabled;

    public VitaImpl() {
        this.releaseDelayMs = readReleaseDelay();
        this.vitaCompEnabled = Foundations.foundation().AB().isFlowControl("ab_effect_enable_vita_comp_64300", false);
    }

    /**
     * Defaults to 3000 ms. A configured value is trimmed and parsed, so " 5000 " gives 5000. "5s"
     * fails to parse, is reported and leaves 3000.
     */
    public static long readReleaseDelay() {
        String configValue = Foundations.foundation().CONFIGURATION().getConfiguration("effect_reporter.vita_comp_release_delay_time", null);
        long delayMillis = 3000;
        if (configValue != null) {
            try {
                delayMillis = Long.parseLong(configValue.trim());
            } catch (Exception e) {
                ExceptionReporter.getInstance().reportWithTag(e, TAG);
            }
        }
        return delayMillis;
    }

    @Nullable
    @Override
    public String getComponentVersion(String componentId) {
        return vitaManager.getComponentVersion(componentId);
    }

    @Nullable
    @Override
    public String getResourcePath(String componentId, String path) {
        return vitaManager.loadResourcePath(componentId, path);
    }

    public boolean hasComp(@NonNull String componentName) {
        return vitaManager.isCompExist(componentName);
    }

    @Nullable
    @Override
    public String[] getComponentFiles(String componentId) throws IOException {
        // On the cached path a missing component yields an empty array rather than null. The other
        // path returns whatever VitaManager gives.
        if (vitaCompEnabled) {
            List<String> paths = listComponentFiles(componentId);
            return paths.toArray(new String[0]);
        } else {
            return vitaManager.getComponentFiles(componentId);
        }
    }

    public final List<String> listComponentFiles(@NonNull String componentName) {
        // Holding compCache across loading and listing keeps a scheduled release, which needs the
        // same lock, from running in between. The lock is reentrant, so getVitaComp can take it
        // again.
        synchronized (compCache) {
            VitaCompWrapper comp = getVitaComp(componentName);
            if (comp == null) {
                return Collections.emptyList();
            }

            return comp.listFiles();
        }
    }

    @Override
    public void fetchLatestComps(@NonNull List<String> componentNames,
                                 @Nullable String reportStage,
                                 @Nullable IFetcherListener listener,
                                 boolean isUserTrigger) {
        // The wrapper receives reportStage as its source and isUserTrigger as its report flag.
        vitaManager.fetchLatestComps(componentNames, reportStage, new VitaFetcherListener(listener, reportStage, isUserTrigger), isUserTrigger);
    }

    @Override
    public void fetchComps(@NonNull List<String> componentNames,
                           @Nullable IFetcherListener listener,
                           boolean isUserTrigger) {
        // Fetches without a stated stage are labelled "unknown".
        fetchLatestComps(componentNames, "unknown", listener, isUserTrigger);
    }

    @Override
    public Set<String> getUpdatingComps() {
        return vitaManager.getCompUpdatingStatus().updatingComps;
    }

    @Nullable
    @Override
    public String getComponentDir(String componentId) {
        if (vitaCompEnabled) {
            // Checking existence first means a missing component returns null without loading
            // anything or scheduling a release.
            if (!hasComp(componentId)) {
                return null;
            }

            return getComponentDirSync2(componentId);
        } else {
            return vitaManager.getComponentDir(componentId);
        }
    }

    public final String getComponentDirSync2(@NonNull String component_id) {
        File rootDir;
        synchronized (compCache) {
            VitaCompWrapper wrapper = getVitaComp(component_id);
            // Only rootDir is taken under the lock; logging and getAbsolutePath run after the lock
            // is released.
            if (wrapper == null) return null;

            rootDir = wrapper.getRootDir();
            if (rootDir == null) {
                return null;
            }
        }
        Foundations.foundation().LOG().i(TAG, "getComponentDirSync() : rootDir = [" + rootDir + "]");
        return rootDir.getAbsolutePath();
    }

    /**
     * Takes compCache itself and may be called with it already held. It cancels any pending
     * release for the id, reuses a live cached wrapper or loads a new one, and schedules a fresh
     * release releaseDelayMs later. E.g. with 3000 ms, calls at t=0 and t=2000 leave a single
     * release due at t=5000.
     */
    public final VitaCompWrapper getVitaComp(String componentId) {
        long start = System.currentTimeMillis();
        VitaCompWrapper comp = null;
        synchronized (compCache) {
            // The entry is removed before cancelling, so a release task that still runs finds a
            // different or missing future and returns without releasing.
            ScheduledFuture<?> oldFuture = releaseFutures.remove(componentId);
            // cancel returns false when the task can no longer be cancelled. get() then waits for
            // it, and any failure is reported rather than thrown.
            if (oldFuture != null && !oldFuture.cancel(true)) {
                try {
                    oldFuture.get();
                } catch (Exception e) {
                    ExceptionReporter.getInstance().reportWithTag(e, TAG);
                }
            }

            comp = compCache.get(componentId);
            // A wrapper that was released is replaced by a fresh load. A failed load stores null,
            // so the next call tries loading again.
            if (comp == null || comp.isReleased()) {
                comp = loadVitaComp(componentId);
                compCache.put(componentId, comp);
            }
            if (comp != null) {
                // Release the loaded component after a delay unless it is requested again before then.
                VitaCompWrapper finalComp1 = comp;
                // The one-element array lets the runnable compare against its own future, which
                // exists only after scheduleTask returns. The task needs compCache, which is held
                // until self[0] is set, so it cannot read the slot early.
                final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
                ScheduledFuture<?> future = Foundations.foundation().THREAD_V2().scheduleTask(IThreadV2.EffectThreadType.Effect, "EffectVitaManager#getVitaComp", new Runnable() {
                    @Override
                    public void run() {
                        synchronized (compCache) {
                            // Skips the release if a later getVitaComp has replaced or removed
                            // this future.
                            if (releaseFutures.get(componentId) != self[0]) {
                                return;
                            }
                            // Runs under compCache, so it cannot interleave with
                            // listComponentFiles or getComponentDirSync2, which use the wrapper
                            // only inside that lock.
                            finalComp1.release();
                            compCache.remove(componentId);
                            releaseFutures.remove(componentId);
                            Foundations.foundation().LOG().i(TAG, "getVitaComp : " + componentId + ":release" + (System.currentTimeMillis() - start));
                        }
                    }
                }, releaseDelayMs);
                self[0] = future;
                releaseFutures.put(componentId, future);
            }
        }
        Foundations.foundation().LOG().i(TAG, "getVitaComp : " + componentId + ":time = " + (System.currentTimeMillis() - start));
        return comp;
    }

    @Nullable
    public VitaCompWrapper loadVitaComp(@NonNull String compName) {
        // A null from VitaManager means no loadable component. It becomes a null wrapper, which
        // callers treat as absent.
        VitaComp comp = vitaManager.loadCompSync(compName);
        if (comp == null) {
            return null;
        }

        return new VitaCompWrapper(comp);
    }

    /**
     * Adapts VitaManager's listener to this package's IFetcherListener. createTime is taken when
     * the fetch is requested, so last_cost covers the time from request to callback.
     */
    public static class VitaFetcherListener implements com.valdanor.pinduoduo.arch.vita.IFetcherListener {
        public final IFetcherListener listener;
        public final String source;
        public final boolean reportEnabled;
        public final long createTime = System.currentTimeMillis();

        public VitaFetcherListener(IFetcherListener listener, String source, boolean reportEnabled) {
            this.listener = listener;
            this.source = source;
            this.reportEnabled = reportEnabled;
        }

        @Override
        public void onFetchEnd(@NonNull String componentId, @NonNull UpdateResult vitaResult, @Nullable String error_info) {
            // Starts at FAIL, so any VitaManager result other than SUCCESS or NO_UPDATE maps to
            // FAIL.
            IFetcherListener.UpdateResult result = IFetcherListener.UpdateResult.FAIL;
            switch (vitaResult) {
                case SUCCESS:
                    result = IFetcherListener.UpdateResult.SUCCESS;
                    break;
                case NO_UPDATE:
                    result = IFetcherListener.UpdateResult.NO_UPDATE;
                    break;
            }

            // The caller is told first. An exception thrown by its listener propagates and skips
            // the reporting below.
            if (listener != null) {
                listener.onUpdateFinished(componentId, result, error_info);
            }

            long last_cost = System.currentTimeMillis() - createTime;

            // Reporting and the monitor update share one catch, so their failures are reported and
            // never thrown back into VitaManager.
            try {
                PmmReporter.reportPmm(componentId,
                    vitaResult,
                    error_info,
                    last_cost,
                    reportEnabled,
                    false,
                    source);

                // The version is read through VITA() at callback time, so the monitor sees
                // whatever version is current after the fetch.
                Foundations.foundation().configurationMonitorService().onComponent(componentId, Foundations.foundation().VITA().getComponentVersion(componentId));
            } catch (Exception e) {
                ExceptionReporter.getInstance().report(e);
            }
        }

        @Override
        public void onFetchEnd(FetchEndInfo fetchEndInfo) {
            // Delegates to the interface's default implementation.
            com.valdanor.pinduoduo.arch.vita.IFetcherListener.super.onFetchEnd(fetchEndInfo);
        }
    }
}
