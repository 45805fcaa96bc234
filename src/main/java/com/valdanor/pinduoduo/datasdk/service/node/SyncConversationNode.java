package com.valdanor.pinduoduo.datasdk.service.node;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.reflect.TypeToken;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.pinduoduo.datasdk.service.IConversationService;
import com.valdanor.pinduoduo.datasdk.service.helper.MsgHelper;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;

import java.util.ArrayList;
import java.util.List;

import mmkv.proxy.MmkvSharedPreferences;

/**
 * Applies conversation state that another device changed (read position, pin, mute, unread flag,
 * delete) as it arrives through the sync channel. Until the first message sync of the account has
 * finished the changes are kept and applied once afterwards, so they land on the synced
 * conversations.
 */
public class SyncConversationNode {
    private static final String TAG = "SyncConversationNode";
    private static final int MAX_UNREAD_QUERY = 999;

    private final Context mContext;
    private final String mIdentifier;
    private final MmkvSharedPreferences mmkv;

    public SyncConversationNode(Context context, String identifier) {
        mContext = context;
        mIdentifier = identifier;
        mmkv = MMKVCompat.getModuleByNameWithFlag("chat_datasdk", false, false);
    }

    /**
     * One conversation change from the server. Absent fields leave the conversation as it is.
     */
    @Keep
    public static class ConvSyncBean {
        public int chat_type_id;
        public String conv_id;
        public User conv_user;
        public String read_msg_id;
        public Boolean top;
        public Boolean shield;
        public Boolean set_unread;
        public boolean deleted;

        @Override
        public String toString() {
            return "ConvSyncBean{conv_id=" + conv_id + ", conv_user=" + conv_user + ", read_msg_id=" + read_msg_id
                    + ", top=" + top + ", shield=" + shield + ", set_unread=" + set_unread + ", deleted=" + deleted + '}';
        }
    }

    /**
     * afterSync tells that the message sync is known to have finished (the deferred run).
     */
    public void convSync(List<ConvSyncBean> beans, boolean afterSync) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        if (!afterSync && !MsgSDK.getInstance(mIdentifier).getMsgService().isMsgCodeSyncFinished(mIdentifier)) {
            SDKLog.i(TAG, "convSync deferred until message sync finished, size %d", beans.size());
            savePending(beans);
            return;
        }
        IConversationService convService = MsgSDK.getInstance(mIdentifier).getConvService();
        List<Conversation> changed = new ArrayList<>();
        for (ConvSyncBean bean : beans) {
            if (bean == null) {
                continue;
            }
            String convId = convIdOf(bean);
            if (TextUtils.isEmpty(convId)) {
                continue;
            }
            if (bean.deleted) {
                new ConversationDeleteNode(mContext, mIdentifier).localDeleteConv(convId);
                continue;
            }
            Conversation conversation = convService.getConversation(convId);
            if (conversation == null) {
                SDKLog.i(TAG, "convSync no local conversation %s", convId);
                continue;
            }
            if (bean.top != null) {
                conversation.setTop(bean.top);
                conversation.getConversationExt().isTop = bean.top ? "1" : "0";
            }
            if (bean.shield != null) {
                conversation.setRemindType(bean.shield ? Conversation.RemindTypeConstant.type_shield
                        : Conversation.RemindTypeConstant.type_no_shield);
            }
            if (bean.set_unread != null) {
                conversation.getConversationExt().conversationSetUnread = bean.set_unread ? "1" : "0";
            }
            if (!TextUtils.isEmpty(bean.read_msg_id) && isNewerRead(bean.read_msg_id, conversation.getLastReadMsgId())) {
                conversation.setLastReadMsgId(bean.read_msg_id);
                conversation.setUnreadCount(countUnreadAfter(convId, bean.read_msg_id));
            }
            changed.add(conversation);
        }
        if (!changed.isEmpty()) {
            convService.updateConversationList(changed);
        }
    }

    /**
     * Applies the changes kept while the message sync had not finished, once.
     */
    public void exeOnceAfterSync() {
        List<ConvSyncBean> pending;
        // A class lock, because the pending list is saved through another instance.
        synchronized (SyncConversationNode.class) {
            pending = loadPending();
            mmkv.remove(pendingKey());
        }
        SDKLog.i(TAG, "exeOnceAfterSync pending %d", pending.size());
        convSync(pending, true);
    }

    private String convIdOf(ConvSyncBean bean) {
        if (MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().isIdentifierConvId(mIdentifier)) {
            return bean.conv_id;
        }
        if (bean.conv_user != null) {
            return User.encodeToUniqueId(mIdentifier, bean.conv_user);
        }
        return bean.conv_id;
    }

    private static boolean isNewerRead(String readMsgId, String localReadMsgId) {
        try {
            return MsgHelper.largerThanLastRead(readMsgId, localReadMsgId);
        } catch (NumberFormatException e) {
            return !TextUtils.equals(readMsgId, localReadMsgId);
        }
    }

    private int countUnreadAfter(String convId, String readMsgId) {
        String selfId = MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getSelfUniqueId(mIdentifier);
        List<Message> unread = MsgSDK.getInstance(mIdentifier).getMsgService()
                .getNotFromMeMessageAfterTarget(convId, selfId, readMsgId, MAX_UNREAD_QUERY);
        int count = 0;
        if (unread != null) {
            for (Message message : unread) {
                if (message != null && message.showUnread()) {
                    count++;
                }
            }
        }
        return count;
    }

    private String pendingKey() {
        return mIdentifier + "_conv_sync_pending";
    }

    private synchronized List<ConvSyncBean> loadPending() {
        List<ConvSyncBean> list = GsonUtil.fromJson(mmkv.getString(pendingKey(), ""),
                new TypeToken<List<ConvSyncBean>>() {
                }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    private void savePending(List<ConvSyncBean> beans) {
        synchronized (SyncConversationNode.class) {
            List<ConvSyncBean> list = loadPending();
            list.addAll(beans);
            mmkv.putString(pendingKey(), GsonUtil.toJson(list));
        }
    }
}
