/*
 * Singleton entry point that routes incoming push messages and sync requests. handleSyncPushData
 * decodes a push on a worker thread. A SYNC push starts a pull for its seqType. PUSH and type 4
 * apply the pushed item first and then pull. Type 3 goes to listeners registered for that type.
 * Listeners sit in a map from type to copy-on-write sets, and adding, removing and dispatching are
 * synchronized on the instance. All pulls go through one shared SyncDataFromRemote.
 */
package com.valdanor.pinduoduo.datasdk.sync;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.sync.bean.PushMessage;
import com.valdanor.pinduoduo.datasdk.sync.bean.SyncDataItem;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.threadpool.SubThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class SyncService {
    private SyncService() {
    }

    /**
     * Keyed by push type; each value is a set, so a listener is held at most once per type.
     */
    private ConcurrentHashMap<Integer, Set<IMessagePush>> listenerMap =
            new ConcurrentHashMap<>();
    private SyncDataFromRemote syncDataFromRemote = new SyncDataFromRemote();

    public static SyncService getInstance() {
        return SyncService.SingletonHolder.INSTANCE;
    }

    /**
     * The instance is created when the holder class is first initialized, which the JVM makes
     * thread-safe.
     */
    public static class SingletonHolder {

        private static final SyncService INSTANCE = new SyncService();

        private SingletonHolder() {
        }
    }

    /**
     * 历史数据消息的pushData需要重新获取下
     * {
     * "message": {
     * <p>
     * }
     * }
     */
    private void modifyPushData(SyncDataItem syncDataItem) {
        // Missing or empty data is left unchanged.
        if (syncDataItem.data == null || syncDataItem.data.size() == 0) {
            return;
        }
        for (int i = 0; i < syncDataItem.data.size(); i++) {
            JsonElement data = syncDataItem.data.get(i);
            // Every element must be a JSON object; one wrapped as {"message": {...}} is replaced
            // in place by its inner object, and other elements stay as they are.
            JsonObject jsonObject = data.getAsJsonObject();
            if (jsonObject.has("message")) {
                syncDataItem.data.set(i, jsonObject.get("message").getAsJsonObject());
            }
        }
    }

    public void handleSyncPushData(String pushMessageJson) {
        ThreadPoolProxy.getInstance().executeOnSubThreadDefault(SubThreadBiz.ChatTriggerSync, Constant.TAG + "#handleSyncPushData",
                () -> {
                    // A null decode or a missing push_data drops the push after logging.
                    PushMessage pushMessage = GsonUtil.fromJson(pushMessageJson, PushMessage.class);
                    if (pushMessage == null || pushMessage.push_data == null) {
                        SDKLog.e(Constant.TAG, "doHandleSyncPushData, pushMessage or push_data is null");
                        return;
                    }

                    if (pushMessage.push_type == IMessageSyncType.SYNC
                            || pushMessage.push_type == 4
                            || pushMessage.push_type == IMessageSyncType.PUSH) {
                        SyncDataItem syncDataItem = GsonUtil.fromJson(pushMessage.push_data, SyncDataItem.class);

                        modifyPushData(syncDataItem);

                        if (syncDataItem != null) {
                            // 同步触发
                            if (pushMessage.push_type == IMessageSyncType.SYNC) {
                                // A SYNC push applies no data itself; only its seqType is used to
                                // pull.
                                sync(Collections.singletonList(syncDataItem.seqType));
                            } else if (pushMessage.push_type == IMessageSyncType.PUSH || pushMessage.push_type == 4) {
                                // The pushed item is applied with syncType PUSH. The pull then
                                // runs whatever that returned, fetching anything the server holds
                                // beyond the stored seqId.
                                syncDataFromRemote.handleSingleSyncData(syncDataItem,
                                        IMessageSyncType.PUSH);
                                sync(Collections.singletonList(syncDataItem.seqType));
                            }
                        }
                    } else if (pushMessage.push_type == 3) {
                        // Type 3 skips seqId tracking and goes straight to listeners registered
                        // for type 3.
                        postSystemEvent(pushMessage);
                    }
                });
    }

    public synchronized void addMessagePushListener(int message, IMessagePush iMessagePush) {
        // The set is created lazily; the method lock stops two callers from creating competing
        // sets.
        if (!listenerMap.containsKey(message)) {
            listenerMap.put(message, new CopyOnWriteArraySet<>());
        }

        listenerMap.get(message).add(iMessagePush);
    }

    /**
     * Listeners run on the caller's thread while the instance lock is held, so add and remove wait
     * until every onPush returns.
     */
    public synchronized void postSystemEvent(PushMessage pushMessage) {
        if (pushMessage == null) {
            return;
        }

        Set<IMessagePush> iMessagePushSet =
                listenerMap.get(pushMessage.push_type);
        if (iMessagePushSet != null) {
            for (IMessagePush iMessagePush : iMessagePushSet) {
                iMessagePush.onPush(pushMessage.push_data);
            }
        }
    }

    public synchronized void removeMessagePushListener(int message, IMessagePush iMessagePush) {
        // Removing from a type with no registrations does nothing; an emptied set stays in the
        // map.
        if (listenerMap.containsKey(message)) {
            listenerMap.get(message).remove(iMessagePush);
        }
    }

    public void sync(List<Integer> seqTypeList) {
        SDKLog.i(Constant.TAG, "sync %s", seqTypeList);
        syncDataFromRemote.sync(seqTypeList);
    }

}
