package com.valdanor.pinduoduo.datasdk.service.node;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.ConversationDAOImpl;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.MessageDAOImpl;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.convert.ConversationConvert;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.httpcall.ConvDeleteHttpCall;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mmkv.proxy.MmkvSharedPreferences;

/**
 * Deletes conversations locally and on the server. A server delete that still fails after its
 * retries is kept and tried again when the app goes to the background.
 */
public class ConversationDeleteNode {
    private static final String TAG = "ConversationDeleteNode";
    private static final int MAX_RETRY = 3;

    private final Context mContext;
    private final String mIdentifier;
    private final ConversationDAOImpl conversationDAO;
    private final MmkvSharedPreferences mmkv;

    public ConversationDeleteNode(Context context, String identifier) {
        mContext = context;
        mIdentifier = identifier;
        conversationDAO = new ConversationDAOImpl(context, identifier);
        mmkv = MMKVCompat.getModuleByNameWithFlag("chat_datasdk", false, false);
    }

    /**
     * Removes the conversation and its messages here, then asks the server to delete it up to
     * its last message. True when the local row was deleted.
     */
    public boolean deleteConvsation(Conversation conversation) {
        if (conversation == null || TextUtils.isEmpty(conversation.getUniqueId())) {
            return false;
        }
        boolean deleted = deleteLocal(conversation);
        remoteDeleteMsg(conversation.getUniqueId(), conversation.getLastMsgId(), false, 0, MAX_RETRY);
        return deleted;
    }

    /**
     * Local delete only, for a conversation that the server already moved or removed.
     */
    public void localDeleteConv(String convId) {
        Conversation conversation = MsgSDK.getInstance(mIdentifier).getConvService().getConversation(convId);
        if (conversation == null) {
            SDKLog.i(TAG, "localDeleteConv no conversation %s", convId);
            return;
        }
        deleteLocal(conversation);
    }

    /**
     * Sends mark_delete, retrying up to maxRetry times; keepConv keeps the conversation on the
     * server and only drops its messages.
     */
    public void remoteDeleteMsg(final String uniqueId, final String lastMsgId, final boolean keepConv,
                                final int retryIndex, final int maxRetry) {
        new ConvDeleteHttpCall(mIdentifier).sendToRemote(uniqueId, lastMsgId, keepConv, new ICallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                SDKLog.i(TAG, "remoteDeleteMsg success %s", uniqueId);
                removePending(uniqueId);
            }

            @Override
            public void onError(String errorId, Object errorInfo) {
                SDKLog.e(TAG, "remoteDeleteMsg %s failed %s, retry %d", uniqueId, errorId, retryIndex);
                if (retryIndex + 1 < maxRetry) {
                    remoteDeleteMsg(uniqueId, lastMsgId, keepConv, retryIndex + 1, maxRetry);
                } else {
                    addPending(new PendingDelete(uniqueId, lastMsgId, keepConv));
                }
            }
        });
    }

    /**
     * Tries the server deletes that failed before once more.
     */
    public void onEnterBackground() {
        List<PendingDelete> pending = loadPending();
        if (pending.isEmpty()) {
            return;
        }
        SDKLog.i(TAG, "onEnterBackground retry %d deletes", pending.size());
        for (PendingDelete item : pending) {
            remoteDeleteMsg(item.uniqueId, item.lastMsgId, item.keepConv, MAX_RETRY - 1, MAX_RETRY);
        }
    }

    private boolean deleteLocal(Conversation conversation) {
        int result = conversationDAO.delete(ConversationConvert.convToConvPO(conversation));
        new MessageDAOImpl(mContext, mIdentifier).deleteAllMsgByUniqueId(conversation.getUniqueId());
        MsgSDK.getInstance(mIdentifier).getConvService().postDeletedEvent(Collections.singletonList(conversation));
        SDKLog.i(TAG, "deleteLocal %s result %d", conversation.getUniqueId(), result);
        return result > 0;
    }

    private String pendingKey() {
        return mIdentifier + "_conv_pending_delete";
    }

    private synchronized List<PendingDelete> loadPending() {
        List<PendingDelete> list = GsonUtil.fromJson(mmkv.getString(pendingKey(), ""),
                new TypeToken<List<PendingDelete>>() {
                }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    private synchronized void addPending(PendingDelete item) {
        List<PendingDelete> list = loadPending();
        for (PendingDelete old : list) {
            if (TextUtils.equals(old.uniqueId, item.uniqueId)) {
                list.remove(old);
                break;
            }
        }
        list.add(item);
        mmkv.putString(pendingKey(), GsonUtil.toJson(list));
    }

    private synchronized void removePending(String uniqueId) {
        List<PendingDelete> list = loadPending();
        boolean changed = false;
        for (PendingDelete old : new ArrayList<>(list)) {
            if (TextUtils.equals(old.uniqueId, uniqueId)) {
                list.remove(old);
                changed = true;
            }
        }
        if (changed) {
            mmkv.putString(pendingKey(), GsonUtil.toJson(list));
        }
    }

    static class PendingDelete {
        String uniqueId;
        String lastMsgId;
        boolean keepConv;

        PendingDelete(String uniqueId, String lastMsgId, boolean keepConv) {
            this.uniqueId = uniqueId;
            this.lastMsgId = lastMsgId;
            this.keepConv = keepConv;
        }
    }
}
