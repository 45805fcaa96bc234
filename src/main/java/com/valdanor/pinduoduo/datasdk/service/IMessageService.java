/*
 * Defines the message store: reads and paging within a conversation, send, resend, revoke and
 * delete, and handling of sync data. Through its message event base it can also tell listeners
 * that code sync has finished, beside the usual add, update and delete events.
 */
package com.valdanor.pinduoduo.datasdk.service;

import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Message;

import java.util.List;

public abstract class IMessageService extends ISdkMessageEventService<Message> {

    /**
     * Takes a string id, while getMessage below takes a numeric long id.
     */
    public abstract Message getMessageByMsgId(String serverId);

    public abstract Message getMessage(long id);
    public abstract Message getLastMessage(String conversationId);
    public abstract int getUnreadCountAfterMsg(String conversationId, Message afterContainMessage);
    public abstract List<Message> getMessageList(List<Long> idList);
    public abstract void revokeMessage(Message message, ICallBack<Boolean> callback);
    public abstract void deleteMessage(Message message, ICallBack<Boolean> callback);
    /**
     * Pages by an offset count, while the next method pages relative to a given message.
     */
    public abstract List<Message> getMessagesBeforeMsgByOffset(String conversationId, int offset, int count);
    public abstract List<Message> getMessagesBeforeMsgById(String conversationId, Message beforeContainMessage, int count);
    public abstract List<Message> getMessagesAfterMsg(String conversationId, Message afterContainMessage, int count);
    public abstract List<Message> getMessagesAfterMsgId(String conversationId, String afterContainMsgId);
    /**
     * Send and resend return nothing, so outcomes must reach callers by other means such as the
     * posted events.
     */
    public abstract void reSendMessage(Message message);
    public abstract void sendMessage(Message message);
    public abstract void updateMessage(Message message);
    public abstract boolean cleanupAllMessages(String conversationId);
    public abstract List<Message> getMessageListByMsgIdList(List<String> msgIdList);
    public abstract int getMessageCountAfterMsg(String conversationId, Message afterContainMessage);

    /**
     * Adds a sync type to the key and JSON payload that the conversation service's onSync takes.
     */
    public abstract void onSync(int seqKey, String dataJson, int syncType);
    /**
     * Signals the end of a sync for the given key; the isMock flag is passed along to the
     * implementation.
     */
    public abstract void onSyncFinish(int seqKey, boolean isMock);
    public abstract boolean isMsgCodeSyncFinished(String conversationId);
    public abstract List<Message> getNotFromMeMessageAfterTarget(String conversationId, String targetMsgId, String senderUserId, int count);
}
