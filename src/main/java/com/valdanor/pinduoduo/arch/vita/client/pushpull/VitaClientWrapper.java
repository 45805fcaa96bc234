/*
 * Routes each request to a pull-push VitaClient or a default one, behind VitaAbFlags switches. A
 * fetch goes to the pull-push client only when that is enabled and every key is V3 or all
 * components are allowed; any non-zero code falls back to the default client. When query is
 * enabled, both clients are asked at once, the pull-push one with only V3 components, and the two
 * answers are merged into a single callback. A per-query lock, two AtomicReference slots and a
 * callbackFinish flag let that callback fire at most once: when both answers are in, or when a
 * delayed task forces it with whatever has arrived.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.client.FetchRequest;
import com.valdanor.pinduoduo.arch.vita.client.FetchResp;
import com.valdanor.pinduoduo.arch.vita.client.OfflineIndexComponentInfo;
import com.valdanor.pinduoduo.arch.vita.client.QueryRequest;
import com.valdanor.pinduoduo.arch.vita.client.QueryResp;
import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.client.UpdateComp;
import com.valdanor.pinduoduo.arch.vita.client.VitaClient;
import com.valdanor.pinduoduo.arch.vita.utils.V3CompUtils;
import com.valdanor.pinduoduo.arch.vita.utils.VitaAbFlags;
import com.valdanor.pinduoduo.threadpool.HandlerBuilder;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VitaClientWrapper implements VitaClient {

    private static final String TAG = "Vita.PullPush.VitaClientWrapper";

    private final VitaClient pullPushClient;

    private final VitaClient defaultClient;

    public VitaClientWrapper(VitaClient pullPushClient, VitaClient defaultClient) {
        this.pullPushClient = pullPushClient;
        this.defaultClient = defaultClient;
    }

    @Override
    public void fetch(@NonNull FetchRequest fetchRequest, @NonNull Callback2<FetchResp> callback) {
        // Any non-V3 key sends the whole request to the default client, unless
        // isAllComponentPullPushEnabled makes allV3Keys true.
        if (!VitaAbFlags.isPullPushFetchEnabled() || !allV3Keys(fetchRequest.getComponentKeys())) {
            defaultClient.fetch(fetchRequest, callback);
            return;
        }
        Logger.i(TAG, "use pull push combination to fetch %s", Arrays.toString(fetchRequest.getComponentKeys().toArray()));
        // The caller's callback is wrapped so that a pull-push failure can be retried on the
        // default client with the same request.
        pullPushClient.fetch(fetchRequest, (code, fetchResp) -> onPullPushFetchResult(callback, fetchRequest, code, fetchResp));
    }

    @Override
    public void query(@NonNull QueryRequest queryRequest, @NonNull Callback2<QueryResp> callback) {
        if (!VitaAbFlags.isPullPushQueryEnabled()) {
            defaultClient.query(queryRequest, callback);
            return;
        }

        // State shared by the two client callbacks and the timeout task of this one query; a fresh
        // set is made per call, so concurrent queries never share it.
        AtomicReference<QueryResp> defaultClientQueryResp = new AtomicReference<>();
        AtomicReference<QueryResp> pullPushQueryResp = new AtomicReference<>();
        AtomicBoolean callbackFinish = new AtomicBoolean(false);
        Lock lock = new ReentrantLock();
        Callback2<QueryResp> pullPushCallback = (code, queryResp) -> onPullPushQueryResult(lock, pullPushQueryResp, callbackFinish, defaultClientQueryResp, callback, code, queryResp);
        Callback2<QueryResp> defaultVitaCallback = (code, queryResp) -> onDefaultQueryResult(lock, defaultClientQueryResp, callbackFinish, pullPushQueryResp, callback, code, queryResp);
        defaultClient.query(queryRequest, defaultVitaCallback);
        // The pull-push client sees only components whose name passes isV3Comp.
        pullPushClient.query(copyWithV3Components(queryRequest), pullPushCallback);
        // Safety net after 30 000 ms: if no merge has fired yet, force mode fills a missing answer
        // with an empty QueryResp, so the caller still gets code 0 even when a client never
        // replies.
        HandlerBuilder.createCompat(ThreadBiz.BS).postNamedDelayed("VitaClientWrapper#query", new Runnable() {
            @Override
            public void run() {
                lock.lock();
                if (!callbackFinish.get() && tryMergeResponses(pullPushQueryResp, defaultClientQueryResp, callback, true)) {
                    Logger.i(TAG, "query overtime, force callback");
                    callbackFinish.compareAndSet(false, true);
                }
                lock.unlock();
            }
        }, callbackFinish, 30 * 1000);
    }

    private void onPullPushFetchResult(Callback2<FetchResp> callback, FetchRequest fetchRequest, int code, FetchResp fetchResp) {
        // Only code 0 is passed through. Any other code discards fetchResp and re-runs the request
        // on the default client with the caller's own callback.
        if (code == 0) {
            callback.onCallback(code, fetchResp);
        } else {
            Logger.i(TAG, "pull push fetch error : %s, do defaultVitaClient fetch instead", code);
            defaultClient.fetch(fetchRequest, callback);
        }
    }

    private void onPullPushQueryResult(Lock lock, AtomicReference<QueryResp> pullPushClientQueryResp, AtomicBoolean callbackFinish, AtomicReference<QueryResp> defaultVitaClientQueryResp, Callback2<QueryResp> callback, int code, QueryResp queryResp) {
        lock.lock();
        Logger.i(TAG, "receive pull push queryResp, code : %s", code);
        // A null response is stored as an empty QueryResp, so a failed client still counts as
        // answered; the code is only logged.
        pullPushClientQueryResp.set(queryResp == null ? new QueryResp() : queryResp);
        // Checked under the lock so that the later callback and the timeout task cannot both
        // deliver.
        if (!callbackFinish.get() && tryMerge(pullPushClientQueryResp, defaultVitaClientQueryResp, callback)) {
            callbackFinish.compareAndSet(false, true);
            HandlerBuilder.createCompat(ThreadBiz.BS).postDone(callbackFinish);
        }
        lock.unlock();
    }

    private void onDefaultQueryResult(Lock lock, AtomicReference<QueryResp> defaultVitaClientQueryResp, AtomicBoolean callbackFinish, AtomicReference<QueryResp> pullPushClientQueryResp, Callback2<QueryResp> callback, int code, QueryResp queryResp) {
        lock.lock();
        Logger.i(TAG, "receive default queryResp, code : %s", code);
        defaultVitaClientQueryResp.set(queryResp == null ? new QueryResp() : queryResp);
        if (!callbackFinish.get() && tryMerge(pullPushClientQueryResp, defaultVitaClientQueryResp, callback)) {
            callbackFinish.compareAndSet(false, true);
            HandlerBuilder.createCompat(ThreadBiz.BS).postDone(callbackFinish);
        }
        lock.unlock();
    }

    private boolean tryMerge(@NonNull AtomicReference<QueryResp> currentResp, @NonNull AtomicReference<QueryResp> previousResp, @NonNull Callback2<QueryResp> callback) {
        return tryMergeResponses(currentResp, previousResp, callback, false);
    }

    /**
     * With the argument order every caller here uses, currentResp holds the pull-push answer and
     * previousResp the default one. On success the caller gets code 0 with the union of both
     * abandon lists, the default components and indices (each replaced by a pull-push entry of the
     * same unique name, components only when V3), and the pull-push help message.
     */
    private boolean tryMergeResponses(@NonNull AtomicReference<QueryResp> currentResp, @NonNull AtomicReference<QueryResp> previousResp, @NonNull Callback2<QueryResp> callback, boolean force) {
        Logger.i(TAG, "try to merge resp");
        QueryResp mergedResp = new QueryResp();
        QueryResp pullPushClientResult = previousResp.get();
        QueryResp defaultVitaClientResult = currentResp.get();

        if (force) {
            if (pullPushClientResult == null) {
                pullPushClientResult = new QueryResp();
            }
            if (defaultVitaClientResult == null) {
                defaultVitaClientResult = new QueryResp();
            }
        }
        // 两个 client 都返回 result 才触发回调
        if (pullPushClientResult == null || defaultVitaClientResult == null) {
            return false;
        }

        Logger.i(TAG, "query complete,  merge resp and callback");
        // Clearing both slots means a late callback from either client finds only one slot filled
        // and cannot merge again.
        previousResp.set(null);
        currentResp.set(null);

        // 合并 AbandonList
        Set<String> abandonList = new HashSet<>(pullPushClientResult.getAbandonList());
        // Example: abandon lists [a, b] and [b, c] give {a, b, c}; the HashSet drops the duplicate
        // and keeps no order.
        abandonList.addAll(defaultVitaClientResult.getAbandonList());
        mergedResp.setAbandonList(new ArrayList<>(abandonList));

        // 合并 LatestComponents
        Map<String, RemoteComponentInfo> componentMap = new HashMap<>();
        List<RemoteComponentInfo> currentComps = pullPushClientResult.getLatestComponents();
        for (RemoteComponentInfo componentInfo : currentComps) {
            componentMap.put(componentInfo.uniqueName, componentInfo);
        }
        List<RemoteComponentInfo> defaultClientComps = defaultVitaClientResult.getLatestComponents();
        // Example: default gives x and y, pull-push gives x' for the same uniqueName as x; if x'
        // passes isV3Comp it replaces x, giving x' and y in HashMap order.
        for (RemoteComponentInfo componentInfo : defaultClientComps) {
            if (V3CompUtils.isV3Comp(componentInfo.uniqueName)) {
                componentMap.put(componentInfo.uniqueName, componentInfo);
            }
        }
        mergedResp.setLatestComponents(new ArrayList<>(componentMap.values()));

        // 合并 Indices
        Map<String, OfflineIndexComponentInfo> indexComponentMap = new HashMap<>();
        List<OfflineIndexComponentInfo> currentIndices = pullPushClientResult.getIndices();
        for (OfflineIndexComponentInfo indexComponentInfo : currentIndices) {
            indexComponentMap.put(indexComponentInfo.getUniqueName(), indexComponentInfo);
        }
        List<OfflineIndexComponentInfo> defaultClientIndices = defaultVitaClientResult.getIndices();
        for (OfflineIndexComponentInfo defaultIndices : defaultClientIndices) {
            indexComponentMap.put(defaultIndices.getUniqueName(), defaultIndices);
        }
        mergedResp.setIndices(new ArrayList<>(indexComponentMap.values()));

        mergedResp.setHelpMsg(defaultVitaClientResult.getHelpMsg());
        callback.onCallback(0, mergedResp);
        return true;
    }

    /**
     * An empty key list also counts as all V3, so such a fetch goes to the pull-push client.
     */
    private boolean allV3Keys(List<String> componentKeys) {
        if (VitaAbFlags.isAllComponentPullPushEnabled()) {
            return true;
        }

        for (String key : componentKeys) {
            if (!V3CompUtils.isV3Comp(key)) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    private QueryRequest copyWithV3Components(@NonNull QueryRequest queryRequest) {
        QueryRequest pullPushQueryRequest = new QueryRequest();
        pullPushQueryRequest.setIndices(queryRequest.getIndices());
        pullPushQueryRequest.setVirtualVersions(queryRequest.getVirtualVersions());
        List<UpdateComp> components = new ArrayList<>();
        for (UpdateComp component : queryRequest.getComponents()) {
            if (V3CompUtils.isV3Comp(component.name)) {
                components.add(component);
            }
        }
        pullPushQueryRequest.setComponents(components);
        return pullPushQueryRequest;
    }
}
