/*
 * Answers component fetch and query requests either over IPC to the app's ":titan" process or,
 * when ReportGateUtils reports the meta component invalid or that process is not running, from the
 * local MetaInfoDataCenter. Both paths end in dispatchFetchResult or dispatchQueryResult, which
 * prepare the components and pass them through CDNCheckHelper before the caller's callback gets
 * code 0, or gets -2 when no response object came back. Callbacks waiting on IPC sit in
 * fetchCallbacks or queryCallbacks. These lists are shared with the disconnect listener that
 * connectIpc registers. Each pending callback is answered either by its IPC completion or by a
 * disconnect, whichever removes it first.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull;

import android.app.PddActivityThread;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;

import cc.dorteza.sylador.IPCTask;
import cc.dorteza.sylador.q_2;

import com.melvetor.android.common.util.ProcessUtils2;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.client.FetchRequest;
import com.valdanor.pinduoduo.arch.vita.client.FetchResp;
import com.valdanor.pinduoduo.arch.vita.client.OfflineIndexComponentInfo;
import com.valdanor.pinduoduo.arch.vita.client.QueryRequest;
import com.valdanor.pinduoduo.arch.vita.client.QueryResp;
import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.client.VitaClient;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.cdn.CDNCheckHelper;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.ipc.FetchReqParcel;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.ipc.FetchResultParcel;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.ipc.MetaInfoFetchDelegate;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.ipc.MetaInfoQueryDelegate;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.ipc.QueryReqParcel;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.ipc.QueryResultParcel;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.fs.index.IndexComponent;
import com.valdanor.pinduoduo.arch.vita.utils.ReportGateUtils;
import com.valdanor.pinduoduo.arch.vita.utils.V3CompUtils;
import com.valdanor.pinduoduo.arch.vita.utils.VersionUtils;
import com.valdanor.pinduoduo.arch.vita.utils.VitaAbFlags;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushPullVitaClient implements VitaClient {

    private static final String TAG = "Vita.PullPush.PushPullVitaClient";

    /**
     * Process name used for the running check, as the IPC target and for the connectIpc
     * registration.
     */
    private static final String IPC_PROCESS_NAME = PddActivityThread.currentPackageName() + ":titan";

    private static final int TIMEOUT_MS = 500;

    /**
     * Fetch callbacks waiting on IPC, guarded by synchronizing on the list itself.
     * onFetchIpcFinished and the disconnect handler each remove an entry before answering it, so
     * between them an entry is answered at most once.
     */
    private final List<Callback2<FetchResp>> fetchCallbacks = new ArrayList<>();

    private final List<Callback2<QueryResp>> queryCallbacks = new ArrayList<>();

    /**
     * Only touched inside the synchronized connectIpc and never cleared, so the listener is
     * registered at most once per instance.
     */
    private boolean connected = false;

    @Override
    public void fetch(@NonNull FetchRequest fetchRequest, @NonNull Callback2<FetchResp> callback) {
        // Runs before routing so the disconnect listener exists before any IPC task is sent; later
        // calls return at once.
        connectIpc();

        // IPC needs both a valid meta component and a running ":titan" process; failing either
        // check sends the request to MetaInfoDataCenter.
        if (!ReportGateUtils.isMetaCompInvalid() && ProcessUtils2.isProcessRunning(PddActivityThread.getApplication(), IPC_PROCESS_NAME)) {
            // Added before the task starts so that a disconnect during the call can still fail
            // this callback with -2.
            synchronized (fetchCallbacks) {
                fetchCallbacks.add(callback);
            }
            // The chained call gets the process name, TIMEOUT_MS, the delegate class, an empty
            // result parcel, the request parcel and a lambda that hands the result to
            // onFetchIpcFinished.
            IPCTask.h(IPC_PROCESS_NAME)
                    .i(TIMEOUT_MS)
                    .g(MetaInfoFetchDelegate.class)
                    .f(new FetchResultParcel())
                    .e(new FetchReqParcel(fetchRequest))
                    .d(false, result -> onFetchIpcFinished(callback, fetchRequest, result))
                    .g();
        } else {
            Logger.i(TAG, "metaComp is invalid, do query instead");
            // The data center's code is ignored; only whether its response is null matters
            // downstream.
            MetaInfoDataCenter.getInstance().fetchComponents(fetchRequest, (code, fetchResult) -> onFetchMetaResult(fetchRequest, callback, code, fetchResult));
        }
    }


    @Override
    public void query(@NonNull QueryRequest queryRequest, @NonNull Callback2<QueryResp> callback) {
        connectIpc();

        // Same routing as fetch, using queryCallbacks and MetaInfoDataCenter.queryComponents.
        if (!ReportGateUtils.isMetaCompInvalid() && ProcessUtils2.isProcessRunning(PddActivityThread.getApplication(), IPC_PROCESS_NAME)) {
            synchronized (queryCallbacks) {
                queryCallbacks.add(callback);
            }
            IPCTask.h(IPC_PROCESS_NAME)
                    .i(TIMEOUT_MS)
                    .g(MetaInfoQueryDelegate.class)
                    .e(new QueryReqParcel(queryRequest))
                    .f(new QueryResultParcel())
                    .d(false, result -> onQueryIpcFinished(callback, queryRequest, result))
                    .g();
        } else {
            Logger.i(TAG, "metaComp is invalid, do query instead");
            MetaInfoDataCenter.getInstance().queryComponents(queryRequest, (code, fetchResult) -> onQueryMetaResult(queryRequest, callback, code, fetchResult));
        }
    }

    /**
     * Synchronized so that concurrent first calls register only one listener.
     */
    private synchronized void connectIpc() {
        if (connected) {
            return;
        }
        q_2.c(IPC_PROCESS_NAME, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Logger.i(TAG, "onServiceConnected %s", componentName);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Logger.i(TAG, "onServiceDisconnected %s", componentName);
                // fail every pending IPC callback, the remote process is gone
                synchronized (fetchCallbacks) {
                    // Removal happens while holding the list lock, so an IPC completion that
                    // arrives later gets false from remove() and stays silent.
                    Iterator<Callback2<FetchResp>> iterator = fetchCallbacks.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onCallback(-2, null);
                        iterator.remove();
                    }
                }
                synchronized (queryCallbacks) {
                    Iterator<Callback2<QueryResp>> iterator = queryCallbacks.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onCallback(-2, null);
                        iterator.remove();
                    }
                }
                // Cached meta info is reset after the callers are failed. This runs on a
                // ThreadBiz.BS handler when the flag is on, otherwise inline in the disconnect
                // callback.
                if (VitaAbFlags.isRefreshInSubThreadEnabled()) {
                    HandlerBuilder.createCompat(ThreadBiz.BS).postNamed("PushPullVitaClient#refreshInSubThread", () -> refreshMetaInfo());
                } else {
                    MetaInfoDataCenter.getInstance().reset();
                }
            }

            private void refreshMetaInfo() {
                MetaInfoDataCenter.getInstance().reset();
            }
        });
        connected = true;
    }

    /**
     * Returns early if the disconnect handler already answered this callback.
     */
    private void onFetchIpcFinished(Callback2<FetchResp> callback, FetchRequest fetchRequest, FetchResultParcel fetchResultParcel) {
        boolean pending;
        synchronized (fetchCallbacks) {
            pending = fetchCallbacks.remove(callback);
        }
        if (!pending) {
            return;
        }
        // A null parcel becomes an empty one so that getFetchResp can still be called. If that
        // returns null, dispatchFetchResult answers -2.
        if (fetchResultParcel == null) {
            fetchResultParcel = new FetchResultParcel();
        }
        Logger.i(TAG, "ipc fetch finish , code = %s", fetchResultParcel.resultCode);
        dispatchFetchResult(fetchRequest, fetchResultParcel.getFetchResp(), callback);
    }

    private void onFetchMetaResult(FetchRequest fetchRequest, Callback2<FetchResp> callback, int code, FetchResp fetchResult) {
        dispatchFetchResult(fetchRequest, fetchResult, callback);
    }

    private void onQueryIpcFinished(Callback2<QueryResp> callback, QueryRequest queryRequest, QueryResultParcel queryResultParcel) {
        boolean pending;
        synchronized (queryCallbacks) {
            pending = queryCallbacks.remove(callback);
        }
        if (!pending) {
            return;
        }
        if (queryResultParcel == null) {
            queryResultParcel = new QueryResultParcel();
        }
        Logger.i(TAG, "ipc query finish , code = %s", queryResultParcel.resultCode);
        dispatchQueryResult(queryRequest, queryResultParcel.getQueryResp(), callback);
    }

    private void onQueryMetaResult(QueryRequest queryRequest, Callback2<QueryResp> callback, int code, QueryResp queryResp) {
        dispatchQueryResult(queryRequest, queryResp, callback);
    }

    /**
     * Common tail of both fetch paths. A null response gives -2; otherwise each component gets
     * assembleV3Info before the CDN check (second argument false), whose lambda answers the
     * caller.
     */
    private void dispatchFetchResult(@NonNull FetchRequest fetchRequest, FetchResp fetchResp, Callback2<FetchResp> callback) {
        if (fetchResp == null) {
            callback.onCallback(-2, null);
            return;
        }
        List<RemoteComponentInfo> components = fetchResp.getLatestComponents();
        for (RemoteComponentInfo componentInfo : components) {
            componentInfo.assembleV3Info();
        }
        CDNCheckHelper.checkComponents(components, false, (code, checkedComps) -> onFetchCdnChecked(callback, code, checkedComps));
    }

    /**
     * The CDN code is only logged; the caller always receives 0 with the checked components, delay
     * time 1000 and a fixed help message.
     */
    private static void onFetchCdnChecked(Callback2<FetchResp> callback, int code, List<RemoteComponentInfo> checkedComps) {
        Logger.i(TAG, "finish cdn check, code %s", code);
        FetchResp finalFetchResp = new FetchResp();
        finalFetchResp.setLatestComponents(checkedComps);
        finalFetchResp.setDelayTime(1000);
        finalFetchResp.setHelpMsg("update from local meta info");
        callback.onCallback(0, finalFetchResp);
    }

    /**
     * Drops components that fail isV3Comp. A V3 component that has a local IndexComponent is also
     * dropped, and first becomes an offline index when releaseStatus is 2 and its version is
     * greater than the local one. Only V3 components without a local IndexComponent reach the CDN
     * check, which runs with true.
     */
    private void dispatchQueryResult(@NonNull QueryRequest queryRequest, QueryResp queryResp, Callback2<QueryResp> callback) {
        if (queryResp == null) {
            callback.onCallback(-2, null);
            return;
        }
        List<RemoteComponentInfo> latestCompArray = queryResp.getLatestComponents();
        List<OfflineIndexComponentInfo> offlineIndices = new ArrayList<>();
        Iterator<RemoteComponentInfo> it = latestCompArray.iterator();
        while (it.hasNext()) {
            RemoteComponentInfo component = it.next();
            if (!V3CompUtils.isV3Comp(component.uniqueName)) {
                it.remove();
                continue;
            }
            component.assembleV3Info();
            // Example: remote a with releaseStatus 2 and a version above local a goes to
            // offlineIndices; remote b, whose local copy has the same version, is just removed;
            // remote c, with no local copy, stays for the CDN check.
            IndexComponent indexComponent = VitaContext.getModuleProvider().getFileSystem().getIndexComponent(component.uniqueName);
            if (indexComponent != null) {
                if (component.releaseStatus == 2 && VersionUtils.isVersionGreaterThan(component.version, indexComponent.getVersion())) {
                    offlineIndices.add(OfflineIndexComponentInfo.fromV3RemoteComp(component));
                }
                it.remove();
            }
        }
        CDNCheckHelper.checkComponents(latestCompArray, true, (code, checkedComps) -> onQueryCdnChecked(offlineIndices, queryResp, callback, code, checkedComps));
    }

    /**
     * The result joins the offline indices, the original abandon list and the checked components;
     * code is always 0 whatever the CDN code was.
     */
    private static void onQueryCdnChecked(List<OfflineIndexComponentInfo> offlineIndices, QueryResp queryResp, Callback2<QueryResp> callback, int code, List<RemoteComponentInfo> checkedComps) {
        Logger.i(TAG, "finish cdn check, code %s", code);
        QueryResp finalQueryResp = new QueryResp();
        finalQueryResp.setIndices(offlineIndices);
        finalQueryResp.setAbandonList(queryResp.getAbandonList());
        finalQueryResp.setLatestComponents(checkedComps);
        finalQueryResp.setHelpMsg("update from local meta info");
        callback.onCallback(0, finalQueryResp);
    }
}
