package com.valdanor.pinduoduo.datasdk.service.node;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.model.Conversation;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.service.IConversationService;
import com.valdanor.pinduoduo.datasdk.service.helper.MsgHelper;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each conversation's last message, summary and unread count in step with the messages
 * that arrive, change, are deleted or are cleaned up.
 */
public class ConversationUpdateNode {
    private static final String TAG = "ConversationUpdateNode";
    private final Context mContext;
    private final String mIdentifier;

    public ConversationUpdateNode(Context context, String identifier) {
        mContext = context;
        mIdentifier = identifier;
    }

    private IConversationService convService() {
        return MsgSDK.getInstance(mIdentifier).getConvService();
    }

    /**
     * A changed message (sent, status, content) refreshes the conversation when it is the
     * conversation's last message or newer than it. A conversation is created for a message
     * whose conversation is not stored yet.
     */
    public void updateConversationByMsg(Message message) {
        if (message == null) {
            return;
        }
        String convId = MsgHelper.getMsgConvUniqueId(mIdentifier, message);
        if (TextUtils.isEmpty(convId)) {
            SDKLog.e(TAG, "updateConversationByMsg convId empty");
            return;
        }
        Conversation conversation = convService().getConversation(convId);
        if (conversation == null) {
            conversation = newConversation(convId);
            applyLastMessage(conversation, message);
            convService().addConversation(conversation);
            return;
        }
        if (isLastOrNewer(conversation, message)) {
            applyLastMessage(conversation, message);
            convService().updateConversation(conversation);
        }
    }

    /**
     * Messages from a sync, grouped by conversation: each conversation takes its newest message
     * as last message, and the messages from the other side newer than the last read one add to
     * its unread count.
     */
    public void updateConversationByMsgListFromSync(List<Message> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        Map<String, List<Message>> byConv = new LinkedHashMap<>();
        for (Message message : messages) {
            if (message == null) {
                continue;
            }
            String convId = MsgHelper.getMsgConvUniqueId(mIdentifier, message);
            if (TextUtils.isEmpty(convId)) {
                continue;
            }
            List<Message> list = byConv.get(convId);
            if (list == null) {
                list = new ArrayList<>();
                byConv.put(convId, list);
            }
            list.add(message);
        }
        List<Conversation> added = new ArrayList<>();
        List<Conversation> changed = new ArrayList<>();
        for (Map.Entry<String, List<Message>> entry : byConv.entrySet()) {
            Conversation conversation = convService().getConversation(entry.getKey());
            boolean isNew = conversation == null;
            if (isNew) {
                conversation = newConversation(entry.getKey());
            }
            Message newest = null;
            int unreadAdded = 0;
            for (Message message : entry.getValue()) {
                if (newest == null || message.getTime() >= newest.getTime()) {
                    newest = message;
                }
                if (message.showUnread() && MsgHelper.msgNotMyself(mIdentifier, message)
                        && isUnreadAfterLastRead(conversation, message)) {
                    unreadAdded++;
                }
            }
            conversation.setUnreadCount(Math.max(conversation.getUnreadCount(), 0) + unreadAdded);
            if (newest != null && (isNew || isLastOrNewer(conversation, newest))) {
                applyLastMessage(conversation, newest);
            }
            if (isNew) {
                added.add(conversation);
            } else {
                changed.add(conversation);
            }
        }
        SDKLog.i(TAG, "updateConversationByMsgListFromSync added %d changed %d", added.size(), changed.size());
        if (!added.isEmpty()) {
            convService().addConversationList(added);
        }
        if (!changed.isEmpty()) {
            convService().updateConversationList(changed);
        }
    }

    /**
     * When the deleted message was the conversation's last one, the message before it takes its
     * place (or the conversation is left without last message).
     */
    public void updateConversationByMsgDeleted(Message message) {
        if (message == null) {
            return;
        }
        String convId = MsgHelper.getMsgConvUniqueId(mIdentifier, message);
        Conversation conversation = convService().getConversation(convId);
        if (conversation == null) {
            return;
        }
        boolean wasLast = (!TextUtils.isEmpty(message.getMsgId()) && TextUtils.equals(message.getMsgId(), conversation.getLastMsgId()))
                || (message.getId() != null && message.getId() == conversation.getLastLocalId());
        if (!wasLast) {
            return;
        }
        Message last = MsgSDK.getInstance(mIdentifier).getMsgService().getLastMessage(convId);
        if (last != null) {
            applyLastMessage(conversation, last);
        } else {
            clearLastMessage(conversation);
        }
        convService().updateConversation(conversation);
    }

    /**
     * All messages of the conversation are gone: no last message, nothing unread.
     */
    public void updateConversationByMsgCleaned(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        clearLastMessage(conversation);
        conversation.setUnreadCount(0);
        conversation.getConversationExt().conversationSetUnread = "0";
        convService().updateConversationList(Collections.singletonList(conversation));
    }

    private Conversation newConversation(String convId) {
        Conversation conversation = Conversation.createConv(mIdentifier);
        conversation.setUniqueId(convId);
        return conversation;
    }

    private static boolean isLastOrNewer(Conversation conversation, Message message) {
        if (TextUtils.equals(message.getMsgId(), conversation.getLastMsgId())
                || (message.getId() != null && message.getId() == conversation.getLastLocalId())) {
            return true;
        }
        return message.getTime() >= conversation.getUpdateTime();
    }

    private static boolean isUnreadAfterLastRead(Conversation conversation, Message message) {
        try {
            return MsgHelper.largerThanLastRead(message.getMsgId(), conversation.getLastReadMsgId());
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private static void applyLastMessage(Conversation conversation, Message message) {
        conversation.setLastMsgId(message.getMsgId());
        if (message.getId() != null) {
            conversation.setLastLocalId(message.getId());
        }
        conversation.setSummary(message.getSummary());
        conversation.setLastMessageStatus(message.getStatus());
        conversation.setUpdateTime(message.getTime());
        conversation.setDisplayTime(message.getTime());
    }

    private static void clearLastMessage(Conversation conversation) {
        conversation.setLastMsgId("");
        conversation.setLastLocalId(0);
        conversation.setSummary("");
        conversation.setLastMessageStatus(0);
    }
}
