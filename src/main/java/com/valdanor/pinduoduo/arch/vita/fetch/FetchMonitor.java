/*
 * Wraps the listener of a fetch request to log its progress. monitor swaps request.listener for a
 * FetchMonitor holding the old listener, logs a start line per component id, and from then on
 * forwards both onFetchEnd forms downstream. Only the FetchEndInfo form is also recorded, once per
 * component id, in a concurrent map whose size is logged against the requested count. A request
 * that is already wrapped is left alone, so one request gets one monitor.
 */
package com.valdanor.pinduoduo.arch.vita.fetch;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.IFetcherListener;
import com.valdanor.pinduoduo.arch.vita.model.FetchRequestInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FetchMonitor implements IFetcherListener {
    private static final String TAG = "Vita.FetchMonitor";
    @NonNull
    private final List<String> compIds;
    @Nullable
    private final IFetcherListener downstreamListener;
    private long startTimeMillis = 0;
    /**
     * Keyed by comp id; holds the first FetchEndInfo seen for each comp.
     */
    private final Map<String, IFetcherListener.FetchEndInfo> finishedInfos = new ConcurrentHashMap();

    private FetchMonitor(@NonNull FetchRequestInfo request) {
        // A copy, so later changes to the request's id list do not shift the total shown in
        // progress logs.
        this.compIds = new ArrayList(request.getCompIds());
        this.downstreamListener = request.listener;
    }

    @Override // com.valdanor.pinduoduo.arch.vita.IFetcherListener
    public void onFetchEnd(@NonNull String innerCompId, @NonNull IFetcherListener.UpdateResult updateResult, @Nullable String serviceErrorCode) {
        if (this.downstreamListener != null) {
            this.downstreamListener.onFetchEnd(innerCompId, updateResult, serviceErrorCode);
        }
    }

    @Override // com.valdanor.pinduoduo.arch.vita.IFetcherListener
    public void onFetchEnd(@NonNull IFetcherListener.FetchEndInfo endInfo) {
        if (this.downstreamListener != null) {
            this.downstreamListener.onFetchEnd(endInfo);
        }
        // Forwarded before recording, so the downstream listener also receives repeats that
        // recordFetchEnd ignores.
        recordFetchEnd(endInfo);
    }

    public static void monitor(@NonNull FetchRequestInfo request) {
        // Without this check a second call would wrap the monitor in another one and log every
        // start and end twice.
        if (request.listener instanceof FetchMonitor) {
            Logger.w(TAG, "the fetch request has been already monitored");
            return;
        }
        FetchMonitor monitor = new FetchMonitor(request);
        request.listener = monitor;
        monitor.logFetchStart();
    }

    private void logFetchStart() {
        this.startTimeMillis = SystemClock.uptimeMillis();
        for (String compId : this.compIds) {
            // hashCode tags each line so that lines from different requests can be told apart.
            Logger.i(TAG, "[%s] start fetch, comp: %s", Integer.valueOf(hashCode()), compId);
        }
    }

    private void recordFetchEnd(@NonNull IFetcherListener.FetchEndInfo endInfo) {
        if (this.finishedInfos.containsKey(endInfo.compId)) {
            Logger.w(TAG, "[%s] finish fetch comp: %s more than once, fetchEndInfo: %s", Integer.valueOf(hashCode()), endInfo.compId, endInfo);
            return;
        }
        this.finishedInfos.put(endInfo.compId, endInfo);
        // With three requested ids, the second distinct comp to finish logs progress 2/3.
        Logger.i(TAG, "[%s] finish fetch comp: %s, fetch request progress: %s, fetchEndInfo: %s", Integer.valueOf(hashCode()), endInfo.compId, this.finishedInfos.size() + "/" + this.compIds.size(), endInfo);
    }
}
