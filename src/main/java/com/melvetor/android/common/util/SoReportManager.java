/*
 * Buffers library load reports until at least one callback is in listeners, then sends the
 * buffered items ahead of the new one to every listener. It keeps two separate queues:
 * BuildInSoFixReport objects through dispatchSoInfo, and coded results through report and its
 * wrappers. One shared instance is reached through getInstance.
 */
package com.melvetor.android.common.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.common.util.so.BuildInSoFixReport;
import com.valdanor.core.log.Logger;

import soreport.PendingSoResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoReportManager {

    /**
     * Guards draining of pendingSos; pendingResults is drained under the instance monitor instead,
     * so the two flushes do not block each other.
     */
    public static final Object LOCK = new Object();
    public final CopyOnWriteArrayList<SoLoader.SoLoadCallback> listeners;
    public final List<PendingSoResult> pendingResults;
    public final List<BuildInSoFixReport> pendingSos;

    public SoReportManager() {
        listeners = new CopyOnWriteArrayList<>();
        // Copy-on-write lists iterate over a snapshot, which lets the drain loops remove the
        // current element safely.
        pendingResults = new CopyOnWriteArrayList<>();
        pendingSos = new CopyOnWriteArrayList<>();
    }

    /**
     * The holder class creates INSTANCE on first access.
     */
    public static class InstanceHolder {
        public final static SoReportManager INSTANCE = new SoReportManager();

        public static SoReportManager getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static SoReportManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void dispatchSoInfo(@NonNull BuildInSoFixReport info) {
        // An item that arrives while listeners is empty is only queued; it goes out on the next
        // dispatch call made after a listener exists.
        if (listeners.isEmpty()) {
            pendingSos.add(info);
            return;
        }

        if (!pendingSos.isEmpty()) {
            synchronized (LOCK) {
                // Each queued item goes to every listener and is then removed; the new item is
                // sent last, so queued items always arrive first.
                for (BuildInSoFixReport pendingInfo : pendingSos) {
                    for (SoLoader.SoLoadCallback listener : listeners) {
                        listener.onSoReport(pendingInfo);
                    }
                    pendingSos.remove(pendingInfo);
                }
            }
        }

        for (SoLoader.SoLoadCallback listener : listeners) {
            listener.onSoReport(info);
        }
    }

    public void reportWithoutVersion(@NonNull String soName, boolean isDynamic, int resultType, @Nullable Map<String, String> map) {
        report(soName, isDynamic, resultType, null, map);
    }

    public void report(@NonNull String soName, boolean isDynamic, int resultType, @Nullable String version, @Nullable Map<String, String> map) {
        if (listeners.isEmpty()) {
            Logger.i("App.SoReportMgr", "IOnLoadCallBack not ready. save soName: %s, isDynamic: %s, resultType: %s, version: %s",
                    soName, isDynamic, resultType, version);
            pendingResults.add(new PendingSoResult(soName, isDynamic, resultType, version, map));
            return;
        }

        if (!pendingResults.isEmpty()) {
            synchronized (this) {
                // This is the same drain as dispatchSoInfo: queued results go out in order and are
                // then removed, before the current result.
                for (PendingSoResult pendingResult : pendingResults) {
                    for (SoLoader.SoLoadCallback listener : listeners) {
                        dispatchResult(listener, pendingResult.getSoName(), pendingResult.isDynamic(),
                                pendingResult.getResultType(), pendingResult.getVersion(), pendingResult.getMap());
                    }
                    pendingResults.remove(pendingResult);
                }
            }
        }

        for (SoLoader.SoLoadCallback listener : listeners) {
            dispatchResult(listener, soName, isDynamic, resultType, version, map);
        }
    }

    public void reportError(@NonNull String soName, @Nullable String proguardMd5) {
        // Code 4 reaches listeners as onSoVersionChanged, with proguardMd5 passed as the version.
        report(soName, true, 4, proguardMd5, null);
    }

    public final void dispatchResult(@NonNull SoLoader.SoLoadCallback listener, @NonNull String soName, boolean isDynamic,
                                int resultType, @Nullable String version, @Nullable Map<String, String> map) {
        // The codes map as follows: 1 to state, 2 to loaded, 3 to failed with an empty map in
        // place of null, and 4 to version changed with "" in place of a null version. Any other
        // code is only logged.
        if (resultType == 1) {
            listener.onSoState(soName, isDynamic);
        } else if (resultType == 2) {
            listener.onSoLoaded(soName, isDynamic);
        } else if (resultType == 3) {
            listener.onSoFailed(soName, isDynamic, map == null ? new HashMap<>() : map);
        } else if (resultType == 4) {
            listener.onSoVersionChanged(soName, version == null ? "" : version);
        } else {
            Logger.e("App.SoReportMgr", "soName: %s, unknown resultType: %s", soName, resultType);
        }
    }
}
