package com.valdanor.pinduoduo.datasdk.service.node;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.httpcall.ConvMarkReadHttpCall;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks a conversation read: here at once (unread 0, read up to the last message) and on the
 * server. Server marks that fail are sent again when the app goes to the background.
 */
public class ConversationMarkReadNode {
    private static final String TAG = "ConversationMarkReadNode";

    private final Context mContext;
    private final String mIdentifier;
    /**
     * Conversation id to the message id it was read up to, for marks the server has not taken.
     */
    private final Map<String, String> pendingMarks = new HashMap<>();

    public ConversationMarkReadNode(Context context, String identifier) {
        mContext = context;
        mIdentifier = identifier;
    }

    public void markConversationRead(String uniqueId) {
        Conversation conversation = MsgSDK.getInstance(mIdentifier).getConvService().getConversation(uniqueId);
        if (conversation == null) {
            SDKLog.i(TAG, "markConversationRead no conversation %s", uniqueId);
            return;
        }
        boolean hadUnread = conversation.getAllUnreadCount() > 0
                || !TextUtils.equals(conversation.getLastReadMsgId(), conversation.getLastMsgId());
        conversation.setUnreadCount(0);
        conversation.getConversationExt().conversationSetUnread = "0";
        conversation.setLastReadMsgId(conversation.getLastMsgId());
        conversation.setLastReadLocalId(conversation.getLastLocalId());
        MsgSDK.getInstance(mIdentifier).getConvService().updateConversation(conversation);
        if (hadUnread && !TextUtils.isEmpty(conversation.getLastMsgId())) {
            sendMark(uniqueId, conversation.getLastMsgId());
        }
    }

    public void onEnterBackground() {
        Map<String, String> marks;
        synchronized (pendingMarks) {
            if (pendingMarks.isEmpty()) {
                return;
            }
            marks = new HashMap<>(pendingMarks);
        }
        SDKLog.i(TAG, "onEnterBackground resend %d marks", marks.size());
        for (Map.Entry<String, String> entry : marks.entrySet()) {
            sendMark(entry.getKey(), entry.getValue());
        }
    }

    private void sendMark(final String uniqueId, final String msgId) {
        new ConvMarkReadHttpCall(mIdentifier).sendToRemote(uniqueId, msgId, new ICallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                synchronized (pendingMarks) {
                    if (TextUtils.equals(pendingMarks.get(uniqueId), msgId)) {
                        pendingMarks.remove(uniqueId);
                    }
                }
            }

            @Override
            public void onError(String errorId, Object errorInfo) {
                SDKLog.e(TAG, "mark read %s failed %s", uniqueId, errorId);
                synchronized (pendingMarks) {
                    pendingMarks.put(uniqueId, msgId);
                }
            }
        });
    }
}
