/*
 * Pulls message sync data from the server for each seqType, starting from the locally stored
 * seqIds, and moves those seqIds forward as items are handled. sync reads the stored seqIds on a
 * worker thread and calls syncRemote. syncRemote posts a syncKey array through the routed HTTP
 * call service. On success it checks that the logged-in user is unchanged, decodes the result, and
 * on another worker thread passes each item to handleSingleSyncData. Items that report more data
 * are requested again by a recursive syncRemote. Finished ones are reported to the consumer sync
 * data service. handleSingleSyncData is also called directly for pushed items.
 */
package com.valdanor.pinduoduo.datasdk.sync;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valdanor.pinduoduo.basekit.util.JsonUtil;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.service.IHttpCallService;
import com.valdanor.pinduoduo.datasdk.service.ISDKOpenPointService;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.sync.bean.SyncDataItem;
import com.valdanor.pinduoduo.datasdk.sync.bean.SyncInputItem;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.datasdk.util.Safe;
import com.valdanor.pinduoduo.threadpool.SubThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;
import com.valdanor.router.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class SyncDataFromRemote {

    private static final String TAG = "SyncDataFromRemote";

    private static final String SYNC_PATH = "/api/prairie/chat/inbox/sync";

    /**
     * Request body; syncKey holds one {seqId, seqType} object per type to pull.
     */
    @Keep
    public static class SyncRequest {
        public JsonArray syncKey;
    }

    /**
     * Decoded from the response's result element; only syncData drives the handling loop below.
     */
    @Keep
    public static class SyncResponse {
        public List<SyncDataItem> syncData;
        public boolean throttling;
        public long serverTime;
    }

    /**
     * Looked up through the router on every call rather than cached.
     */
    private IConsumerSyncDataService getConsumerSyncDataService() {
        return Router.build("chat_consumer_sync_data_service").getModuleService(IConsumerSyncDataService.class);
    }

    /**
     * Sends the request through the routed HTTP call service and then logs the path and the
     * serialized params.
     */
    private static void remoteNetwork(SyncRequest params, ICallBack<JsonObject> cb) {
        Router.build("chat_sdk_http_call_service").getModuleService(IHttpCallService.class).syncHttpCall(SYNC_PATH, params, cb);
        SDKLog.i(TAG, "url: " + SYNC_PATH + " params " + GsonUtil.toJson(params));
    }

    /**
     * 先同步到远端，在此回调中更新本地
     */
    private void syncRemote(List<SyncInputItem> list) {
        // 同步消息之前先判断登陆状态
        if (!Router.build("chat_sdk_open_point_service").getModuleService(ISDKOpenPointService.class).isLogin()) {
            // Without a login there is no user id to scope stored seqIds, so the whole pull is
            // skipped.
            SDKLog.e(Constant.TAG, "sync failed not login");
            return;
        }

        SyncRequest syncRequest = new SyncRequest();
        JsonArray jsonArray = new JsonArray();
        // Each input becomes {seqId, seqType}. seqId is the stored value on a first call, or the
        // server item's own seqId on a follow-up call.
        Safe.Chain.begin(list).foreach(item -> {
            JsonObject jsonElement = new JsonObject();
            jsonElement.addProperty("seqId", item.seqId);
            jsonElement.addProperty("seqType", item.seqType);
            jsonArray.add(jsonElement);
        });
        syncRequest.syncKey = jsonArray;
        // Captured before the request so the callback can detect an account switch that happened
        // while the request was in flight.
        String syncBeginUid = Router.build("chat_sdk_open_point_service")
                .getModuleService(ISDKOpenPointService.class).getLoginUserId();
        SDKLog.i(Constant.TAG, "sync begin " + GsonUtil.toJson(syncRequest));
        remoteNetwork(syncRequest, new ICallBack<JsonObject>() {
            @Override
            public void onSuccess(JsonObject t) {
                // A missing body or result element ends this round without touching any stored
                // seqId.
                if (t == null || JsonUtil.getJsonElement(t, "result") == null) {
                    SDKLog.e(Constant.TAG, "sync failed");
                    return;
                }

                // 防止在网络请求期间切换了用户，导致账号错乱问题
                if (!TextUtils.equals(syncBeginUid, Router.build("chat_sdk_open_point_service")
                        .getModuleService(ISDKOpenPointService.class).getLoginUserId())) {
                    SDKLog.e(Constant.TAG, "sync failed user changed");
                    return;
                }

                SyncResponse syncResponse = GsonUtil.fromJson(JsonUtil.getJsonElement(t, "result"), SyncResponse.class);

                // Handling moves to a worker thread; the loop and any follow-up request run there.
                ThreadPoolProxy.getInstance().executeOnSubThreadDefault(SubThreadBiz.ChatTriggerSync, TAG + "#syncRemote", () -> {
                    List<SyncInputItem> unfinishedList = new ArrayList<>();
                    if (syncResponse != null && syncResponse.syncData != null && syncResponse.syncData.size() > 0) {
                        for (SyncDataItem syncDataItem : syncResponse.syncData) {
                            // Items are handled in server order; false means the server still has
                            // more data for this seqType.
                            boolean isFinish = handleSingleSyncData(syncDataItem, IMessageSyncType.SYNC);
                            // The follow-up uses the item's seqId as its starting point, e.g.
                            // seqType 3, seqId 120, hasMore true becomes {seqId:120, seqType:3} in
                            // the next syncKey.
                            SyncInputItem syncInputItem = new SyncInputItem(syncDataItem.seqType, syncDataItem.seqId);
                            if (!isFinish) {
                                unfinishedList.add(syncInputItem);
                            } else {
                                // Only finished seqTypes are reported to the consumer, always with
                                // true.
                                getConsumerSyncDataService().onSyncDataFinish(syncDataItem.seqType, true);
                            }
                        }
                    }
                    if (unfinishedList.size() > 0) {
                        // Repeats until no returned item reports hasMore; an empty or null
                        // syncData ends the chain.
                        syncRemote(unfinishedList);
                    }
                });
            }

            @Override
            public void onError(String errorMessage, Object data) {
                // Errors are only logged; nothing is retried here.
                SDKLog.e(Constant.TAG, "error " + GsonUtil.toJson(errorMessage));
            }
        });
    }

    /**
     * @param syncDataItem 接收数据
     * @param syncType     同步类型
     * @return 是否同步完成
     */
    public boolean handleSingleSyncData(SyncDataItem syncDataItem,
                                                 int syncType) {
        // Starts as true, so reset and stale items count as finished; only a newer item with
        // hasMore sets it to false.
        AtomicReference<Boolean> isSyncFinish = new AtomicReference<>(true);
        // Stored seqId for the current user and this type, or 0 if none has been stored.
        long curSeqId = SyncMMKVUtils.getSeqId(syncDataItem.seqType);
        SDKLog.i(Constant.TAG, "handleSingleSyncData, curSeqId="
                + curSeqId + ", syncDataItem =" + syncDataItem);
        // A server reset overwrites the stored seqId unconditionally, even to a lower value, and
        // its data is not delivered.
        if (syncDataItem.resetSeqId) {
            SDKLog.i(Constant.TAG, "error seqid and reset seqType = " + syncDataItem.seqType);
            // 用后端给的seqId
            SyncMMKVUtils.setSeqId(syncDataItem.seqType, syncDataItem.seqId);
        } else if (syncDataItem.seqId > curSeqId) {

            // A newer item's data array is handed to the consumer as a JSON string together with
            // syncType.
            if (getConsumerSyncDataService().syncDataReceived(syncDataItem.seqType,
                    syncDataItem.data.toString(), syncType)) {
                // 数据处理成功且baseSeqId不大于本地seqId时，进行seqId保存
                if (syncDataItem.baseSeqId <= curSeqId) {
                    // Example: stored 100, baseSeqId 100, seqId 110 saves 110. With baseSeqId 105
                    // the stored value stays 100, so a later sync asks again from 100.
                    SyncMMKVUtils.setSeqId(syncDataItem.seqType, syncDataItem.seqId);
                } else {
                    SDKLog.i(Constant.TAG, "handleSingleSyncData, " +
                            "baseSeqId > maxSeqId,don't save seqId, "
                            + "baseSeqId = " + syncDataItem.baseSeqId + ", maxSeqId = " + curSeqId);
                }
            } else {
                // The consumer rejected the data, so the seqId is not advanced and the same range
                // is fetched again later.
                SDKLog.i(Constant.TAG, "handleSingleSyncData, baseSeqId > maxSeqId,don't save seqId, "
                        + "baseSeqId = "
                        + syncDataItem.baseSeqId + ", maxSeqId = " + curSeqId);
            }

            //有更多待处理
            if (syncDataItem.hasMore) {
                SDKLog.i(Constant.TAG, "handleSingleSyncData, sync has more");
                // hasMore is honoured whether or not the seqId was saved.
                isSyncFinish.set(false);
            } else {
                SDKLog.i(Constant.TAG, "handleSingleSyncData, sync finish");
            }
        } else {
            //不处理
            SDKLog.i(Constant.TAG, "handleSingleSyncData, sync seqId less than or equal to curSeqId " +
                    " seqType = " + syncDataItem.seqType + ", seqId = " + syncDataItem.seqId);
        }

        return isSyncFinish.get();
    }

    /**
     * Reads the stored seqId of each requested type on a worker thread, then starts the pull.
     */
    public void sync(List<Integer> seqTypeList) {
        ThreadPoolProxy.getInstance().executeOnSubThreadDefault(SubThreadBiz.ChatTriggerSync, TAG + "#sync", () -> {
            List<SyncInputItem> itemList = Safe.Chain.begin(seqTypeList)
                    .map(i -> new SyncInputItem(i, SyncMMKVUtils.getSeqId(i)))
                    .toList();
            syncRemote(itemList);
        });

    }
}
