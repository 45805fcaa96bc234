/*
 * Keeps the client's current component meta info and answers component query and fetch requests
 * from it, pulling fresh data from the server when the held model is missing, expired or
 * incomplete. queryComponents and fetchComponents read the model in metaInfoHolder. When it is
 * unusable they hand a continuation to requestPull, which merges concurrent pulls into one HTTP
 * POST and runs every queued continuation after onPullCallback has applied the response. Titan
 * push messages reach handlePush, which applies a push only when its user seq directly follows the
 * local one, and otherwise pulls or ignores it. The held model, the pulling flag and the callback
 * queue are only changed inside synchronized methods of the single instance.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.push.ITitanPushHandler;
import com.valdanor.basiccomponent.titan.push.TitanPushMessage;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.arch.vita.VitaManager;
import com.valdanor.pinduoduo.arch.vita.callback.Callback;
import com.valdanor.pinduoduo.arch.vita.client.FetchRequest;
import com.valdanor.pinduoduo.arch.vita.client.FetchResp;
import com.valdanor.pinduoduo.arch.vita.client.QueryRequest;
import com.valdanor.pinduoduo.arch.vita.client.QueryResp;
import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.client.UpdateComp;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.report.CompMetaInfoReporter;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.report.PullReporter;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.report.PushResultReporter;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.virtualversion.VirtualVersionMapProvider;
import com.valdanor.pinduoduo.arch.vita.utils.VersionUtils;
import com.valdanor.pinduoduo.arch.vita.utils.VitaAbFlags;
import com.valdanor.pinduoduo.arch.vita.utils.VitaEnv;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;
import com.valdanor.pinduoduo.titan_annotations.TitanHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import common.DiffTypeUtils;
import ts.StringUtils2;
import form.FormRequest;
import function.ActivityConsumer;

public class MetaInfoDataCenter {
    private static final String TAG = "Vita.PullPush.MetaInfoDataCenter";

    /**
     * Result codes handed to pending pull callbacks. NO_URL means the pull URL could not be built.
     * EMPTY_RESPONSE means a successful response had no body. FAILED covers an unsuccessful
     * response or an IO failure, and is also what query and fetch callers get when no model exists
     * after a pull.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_NO_URL = -1;
    public static final int CODE_EMPTY_RESPONSE = -2;
    public static final int CODE_FAILED = -3;
    public static final int CODE_UNKNOWN = -4;

    private static volatile MetaInfoDataCenter instance;

    /**
     * Set by requestPull when it starts a request and cleared by onPullCallback. While it is set,
     * further requestPull calls only queue their callback.
     */
    private volatile boolean pulling = false;

    /**
     * Continuations waiting for the running pull. Each one gets that pull's result code once, and
     * then the list is emptied. Adding and draining both happen under the instance lock, so no
     * callback can slip in between the loop and clear().
     */
    private final List<ActivityConsumer<Integer>> pendingCallbacks = Collections.synchronizedList(new ArrayList<ActivityConsumer<Integer>>());

    /**
     * Replaced by a fresh holder in reset(). Pull and push responses are applied to it in place.
     */
    @NonNull
    private ChangePriceItem metaInfoHolder = new ChangePriceItem();

    /**
     * Supplies the virtual_versions field sent with every pull.
     */
    private final VirtualVersionMapProvider virtualVersionMapProvider = VitaContext.getModuleProvider().virtualVersions();

    private MetaInfoDataCenter() {
    }

    /**
     * Double-checked locking. The field is volatile, so a thread that sees it non-null also sees a
     * fully built object. The second null check inside the lock stops two racing threads from each
     * creating an instance.
     */
    public static MetaInfoDataCenter getInstance() {
        if (instance == null) {
            synchronized (MetaInfoDataCenter.class) {
                if (instance == null) {
                    instance = new MetaInfoDataCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Converts the held model's full component list into request form for the components field of
     * the pull body. With no model the result is an empty list.
     */
    public synchronized List<V3RequestCompInfo> getAllMetaInfo() {
        List<V3RequestCompInfo> result = new ArrayList<>();
        DnsManager metaInfoModel = metaInfoHolder.getCurrentMetaInfoModel();
        if (metaInfoModel != null) {
            result = V3RequestCompInfo.fromV3CompInfo(metaInfoModel.getAllCompList());
        }
        return result;
    }

    public synchronized void reset() {
        metaInfoHolder = new ChangePriceItem();
    }

    /**
     * With a valid model the answer is built at once: latest components are the auto-upgrade
     * entries the caller does not already have, and the abandon list is narrowed to names the
     * caller asked about. Otherwise onQueryPulled builds the same answer after a pull.
     */
    public synchronized void queryComponents(QueryRequest request, Callback<QueryResp> callback) {
        DnsManager metaInfoModel = metaInfoHolder.getCurrentMetaInfoModel();
        if (isModelValid(metaInfoModel)) {
            CompMetaInfoReporter.report(request.getComponents(), true, metaInfoModel.getAutoUpgradeList());
            Logger.i(TAG, "metaInfo is valid, callback immediately");
            QueryResp queryResp = new QueryResp();
            queryResp.setLatestComponents(filterStaleComponents(request.getComponents(), toRemoteComponentInfos(metaInfoModel.getAutoUpgradeList())));
            queryResp.setAbandonList(collectAbandonNames(request.getComponents(), metaInfoModel.getAbandonList()));
            callback.onCallback(CODE_OK, queryResp);
            return;
        }
        PullReporter.reportInvalidMetaInfo();
        requestPull(resultCode -> onQueryPulled(request, callback, resultCode));
    }

    @Nullable
    private HttpUrl buildPullUrl() {
        String provideHost = VitaContext.getVitaProvider().providerHost();
        String url = provideHost + "/api/one-gateway-client/zone/v1/component/pull";
        return HttpUrl.parse(url);
    }

    /**
     * Runs inside onPullCallback, after any pull response has been applied. The result code is not
     * inspected: whenever a model is held, even one the pull did not refresh, the caller gets
     * CODE_OK. Only a missing model gives CODE_FAILED.
     */
    private void onQueryPulled(QueryRequest request, Callback<QueryResp> callback, Integer resultCode) {
        QueryResp queryResp = new QueryResp();
        DnsManager latestModel = metaInfoHolder.getCurrentMetaInfoModel();
        if (latestModel != null) {
            CompMetaInfoReporter.report(request.getComponents(), true, latestModel.getAutoUpgradeList());
            queryResp.setLatestComponents(filterStaleComponents(request.getComponents(), toRemoteComponentInfos(latestModel.getAutoUpgradeList())));
            List<RemoteComponentInfo> compInfos = filterStaleComponents(request.getComponents(), queryResp.getLatestComponents());
            queryResp.setAbandonList(collectAbandonNames(request.getComponents(), latestModel.getAbandonList()));
            callback.onCallback(CODE_OK, queryResp);
        } else {
            Logger.i(TAG, "get query result with null latestModel");
            callback.onCallback(CODE_FAILED, queryResp);
        }
    }

    /**
     * Answers from the held model only when it is valid and knows every requested component.
     * Otherwise it pulls and then answers through onFetchPulled.
     */
    public synchronized void fetchComponents(FetchRequest request, Callback<FetchResp> callback) {
        DnsManager metaInfoModel = metaInfoHolder.getCurrentMetaInfoModel();
        List<UpdateComp> components = request.getComponents();

        boolean modelIsValid = isModelValid(metaInfoModel);
        if (modelIsValid) {
            List<V3RespCompInfo> downloadList = metaInfoModel.findCompInfos(components);
            // The size check is the completeness test. For example, a request for 3 components
            // where the model finds only 2 counts as a mismatch and triggers a pull.
            if (downloadList.size() == components.size()) {
                CompMetaInfoReporter.report(components, false, downloadList);
                Logger.i(TAG, "metaInfo is valid, callback immediately");
                FetchResp resp = new FetchResp();
                resp.setLatestComponents(filterStaleComponents(request.getComponents(), toRemoteComponentInfos(downloadList)));
                callback.onCallback(CODE_OK, resp);
                return;
            } else {
                PullReporter.reportFetchListMismatch();
                Logger.i(TAG, "download list is not equal fetch list, do pull again");
            }
        } else {
            PullReporter.reportInvalidMetaInfo();
        }
        requestPull(resultCode -> onFetchPulled(request, components, callback, resultCode));
    }

    /**
     * After the pull, whatever findCompInfos returns is used, even if it is still shorter than the
     * request.
     */
    private void onFetchPulled(FetchRequest request, List<UpdateComp> components, Callback<FetchResp> callback, Integer resultCode) {
        FetchResp resp = new FetchResp();
        DnsManager latestModel = metaInfoHolder.getCurrentMetaInfoModel();
        if (latestModel != null) {
            CompMetaInfoReporter.report(request.getComponents(), false, latestModel.findCompInfos(components));
            resp.setLatestComponents(filterStaleComponents(request.getComponents(), toRemoteComponentInfos(latestModel.findCompInfos(components))));
            callback.onCallback(CODE_OK, resp);
        } else {
            Logger.i(TAG, "get fetch result with null latestModel");
            callback.onCallback(CODE_FAILED, resp);
        }
    }

    // Queues the callback; only one pull request runs at a time and all queued callbacks get its result.
    private synchronized void requestPull(@NonNull ActivityConsumer<Integer> callback) {
        // The callback is queued before the pulling check, so a caller arriving during a running
        // pull is answered by that pull's result.
        pendingCallbacks.add(callback);
        if (pulling) {
            return;
        }
        pulling = true;

        Logger.i(TAG, "do pull");
        HttpUrl pullUrl = buildPullUrl();
        // With no URL, onPullCallback runs right away on this thread, still under the lock. It
        // answers the queue and clears pulling, so later calls can try again.
        if (pullUrl == null) {
            onPullCallback(CODE_NO_URL, null);
            return;
        }

        // The components field carries the current meta info in request form. getInstance()
        // returns this same object, and the nested synchronized call re-enters the lock already
        // held.
        RequestBody form = FormRequest.FormFactory.create()
                .put("security_level", VitaContext.getVitaCipher().getSecurityLevel())
                .put("security_version", VitaContext.getVitaCipher().getSecurityVersion())
                .put("virtual_versions", virtualVersionMapProvider.getVirtualVersionMap())
                .put("flat_so", Boolean.FALSE)
                .put("components", getInstance().getAllMetaInfo())
                .put("env", VitaEnv.getEnvType())
                .put("accept_diff_types", DiffTypeUtils.getAcceptDiffTypes())
                .build();

        QuickCall.newWebBuilder(pullUrl.toString())
                .headers(VitaContext.getVitaProvider().assembleRequestHeader())
                .callbackOnMain(false)
                .post(form)
                .build()
                .enqueue(new QuickCall.Callback2<PullResp>() {
                    @Override
                    public void onResponse(@Nullable HttpResponse<PullResp> response) {
                        // A success with a null body maps to CODE_EMPTY_RESPONSE. A null or
                        // unsuccessful response and an IO failure both map to CODE_FAILED, and
                        // only CODE_OK carries a body to apply.
                        if (response != null && response.isSuccessful()) {
                            PullResp result = response.getBody();
                            if (result == null) {
                                notifyPullCallback(MetaInfoDataCenter.this, CODE_EMPTY_RESPONSE, null);
                            } else {
                                Logger.i(TAG, "query success, helpMsg: %s", result.getHelpMsg());
                                notifyPullCallback(MetaInfoDataCenter.this, CODE_OK, result);
                            }
                        } else {
                            notifyPullCallback(MetaInfoDataCenter.this, CODE_FAILED, null);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable IOException e) {
                        notifyPullCallback(MetaInfoDataCenter.this, CODE_FAILED, null);
                    }
                });
    }

    /**
     * Static bridge from the anonymous HTTP callback to the private synchronized onPullCallback,
     * which then runs under this instance's lock.
     */
    public static void notifyPullCallback(MetaInfoDataCenter metaInfoDataCenter, final int resultCode, PullResp pullResp) {
        metaInfoDataCenter.onPullCallback(resultCode, pullResp);
    }

    /**
     * The response is applied before the callbacks run, so they read the new model. clear() and
     * resetting pulling come last, so a pull requested after this method returns starts a fresh
     * request.
     */
    private synchronized void onPullCallback(int resultCode, PullResp resp) {
        Logger.i(TAG, "onPullCallback, code %s", resultCode);
        if (resp != null) {
            metaInfoHolder.applyPullResp(resp);
        }
        for (ActivityConsumer<Integer> callback : pendingCallbacks) {
            callback.accept(resultCode);
        }
        pendingCallbacks.clear();
        pulling = false;
    }

    @NonNull
    private List<String> collectAbandonNames(@NonNull List<UpdateComp> LocalCompInfos, @NonNull List<String> abandonList) {
        List<String> abandonNames = new ArrayList<>();
        for (String abandonName : abandonList) {
            for (UpdateComp compInfo : LocalCompInfos) {
                if (StringUtils2.isEqual(compInfo.name, abandonName)) {
                    abandonNames.add(abandonName);
                    break;
                }
            }
        }
        return abandonNames;
    }

    @NonNull
    private List<RemoteComponentInfo> filterStaleComponents(@NonNull List<UpdateComp> clientCompInfos, @NonNull List<RemoteComponentInfo> serverCompInfos) {
        List<RemoteComponentInfo> result = new ArrayList<>();
        for (RemoteComponentInfo serverInfo : serverCompInfos) {
            // Entries with version 0.0.0 or build number 0 are never returned.
            if (StringUtils2.isEqual(serverInfo.version, "0.0.0") || StringUtils2.isEqual(serverInfo.buildNumber, "0")) {
                continue;
            }
            result.add(serverInfo);

            // The entry just added is removed again when a requested component with the same name
            // reports a current version at least the server's.
            for (UpdateComp clientInfo : clientCompInfos) {
                if (StringUtils2.isEqual(clientInfo.name, serverInfo.uniqueName) && VersionUtils.isVersionAtLeast(clientInfo.currentVersion, serverInfo.version)) {
                    result.remove(serverInfo);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Each response entry can yield up to two results, gray first and then release. Either one is
     * skipped when null.
     */
    private List<RemoteComponentInfo> toRemoteComponentInfos(List<V3RespCompInfo> compInfos) {
        List<RemoteComponentInfo> result = new ArrayList<>();
        for (V3RespCompInfo v3RespCompInfo : compInfos) {
            RemoteComponentInfo gray = v3RespCompInfo.buildGrayCompInfo();
            RemoteComponentInfo release = v3RespCompInfo.buildReleaseCompInfo();
            if (gray != null) {
                result.add(gray);
            }
            if (release != null) {
                result.add(release);
            }
        }
        return result;
    }

    // Meta info is usable when it has a user seq and was pulled within the last 24 hours.
    private boolean isModelValid(DnsManager model) {
        if (model == null) {
            Logger.i(TAG, "empty model");
            return false;
        }

        long userSeq = model.getUserSeq();
        // 86400000 ms is 24 hours, and the bound is inclusive. A last pull time in the future
        // gives a negative difference and also counts as not expired.
        boolean notExpire = System.currentTimeMillis() - model.getLastPullTime() <= 86400000L;
        boolean result = userSeq != 0 && notExpire;
        if (!result) {
            Logger.i(TAG, "meta info is invalid, userSeq : %s, NotExpire = %s", userSeq, notExpire);
        }
        return result;
    }

    /**
     * Static entry used by the Titan handler. It runs handlePush under the instance lock.
     */
    public static void dispatchPush(MetaInfoDataCenter metaInfoDataCenter, PushResp push) {
        metaInfoDataCenter.handlePush(push);
    }

    private synchronized void handlePush(@NonNull PushResp push) {
        DnsManager metaInfoModel = metaInfoHolder.getCurrentMetaInfoModel();
        // With no local model the push cannot be placed in sequence, so a pull is requested and
        // its result is dropped.
        if (metaInfoModel == null) {
            Logger.i(TAG, "local has no metaInfoModel");
            requestPull(MetaInfoDataCenter::discardResult);
            return;
        }
        long localUserSeq = metaInfoModel.getUserSeq();
        long pushUserSeq = push.getUserSeq();
        // Example with local seq 5: push 6 is applied directly, push 8 leaves a gap and triggers a
        // pull, and push 5 or lower is ignored.
        if (localUserSeq + 1 == pushUserSeq) {
            Logger.i(TAG, "push user_seq is Valid");
            metaInfoHolder.applyPushResp(push);
        } else if (localUserSeq + 1 < pushUserSeq) {
            //user_seq 过大
            Logger.i(TAG, "too new. local user_seq : %s, pushUserSeq : %s", localUserSeq, pushUserSeq);
            PullReporter.reportUserSeqGap();
            PushResultReporter.report(localUserSeq, pushUserSeq);
            requestPull(MetaInfoDataCenter::logPushFailure);
        } else {
            //push.getUserSeq() <= localUserSeq
            Logger.i(TAG, "ignore, local user_seq : %s, pushUserSeq : %s", localUserSeq, pushUserSeq);
        }
    }


    /**
     * Pull continuation used when a push arrives with no local model. It ignores the result code.
     */
    private static void discardResult(Integer resultCode) {
    }

    /**
     * Pull continuation used after a user seq gap. It only logs the result code.
     */
    private static void logPushFailure(Integer resultCode) {
        Logger.i(TAG, "push failed and do pull, errorCode : %s", resultCode);
    }

    @TitanHandler(biztypes = {VitaPullPushTitanPushHandler.BIZ_TYPE}, pushMsgReceiveProc = {}, pushProcBackUp = true)
    public static class VitaPullPushTitanPushHandler implements ITitanPushHandler {

        static final int BIZ_TYPE = 10125;

        @Override
        public boolean handleMessage(@Nullable TitanPushMessage msg) {
            // Any message of this biz type is reported as handled by returning true, even when
            // both flags are off, parsing fails or the env differs. Other biz types return false.
            if (msg != null && msg.bizType == BIZ_TYPE) {
                if (VitaAbFlags.isPullPushQueryEnabled() || VitaAbFlags.isPullPushFetchEnabled()) {
                    VitaManager.get();
                    PushResp push = JsonUtils2.fromJson(msg.msgBody, PushResp.class);
                    Logger.i(TAG, "received titan push from v3 component");
                    // Only pushes whose env string equals the local env are dispatched.
                    if (push != null && StringUtils2.isEqual(push.getEnv(), VitaEnv.getEnvString())) {
                        MetaInfoDataCenter.dispatchPush(MetaInfoDataCenter.getInstance(), push);
                    }
                }
                return true;
            }
            return false;
        }
    }
}
