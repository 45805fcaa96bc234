/*
 * Declares the message operations of the IM SDK on top of ImService. Calls that return data or
 * change messages come as a blocking @WorkerThread method returning Result plus a @MainThread
 * listener form returning a raw Future. Seven members return directly on the main thread: isAtMe,
 * getSidFromMessage, isHistoryMsg, cancelMessage and three unread-count methods.
 * startRecordUnreadCount, isRecordUnreadCount and stopRecordUnreadCount all take the same
 * sessionId string.
 */
package com.valdanor.im.sdk.service;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.model.Result;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.msg_body.MergeBody;
import com.valdanor.im.sdk.model.msg_body.MsgBody;
import com.valdanor.im.sdk.network_model.ApproveStatus;

import java.util.List;
import java.util.concurrent.Future;

public interface ImMessageService extends ImService {

    /**
     * Pages by a long startMsgId, the asc flag and limitNum. getMessagesBySidAndMsgType pages by
     * limit and offset instead.
     */
    @WorkerThread
    Result<List<Message>> getMessagesBySessionId(String sessionId, long startMsgId, boolean asc, int limitNum);

    @MainThread
    Future getMessagesBySessionId(String sessionId, long startMsgId, boolean asc, int limitNum, ApiEventListener<List<Message>> listener);

    /**
     * This method and getMessagesBySidAndMsids both take a sessionId and a List<Long>. The
     * compiler cannot tell a call to the wrong one.
     */
    @WorkerThread
    Result<List<Message>> getMessagesBySidAndMids(String sessionId, List<Long> msgIdList);

    @MainThread
    Future getMessagesBySidAndMids(String sessionId, List<Long> msgIdList, ApiEventListener<List<Message>> listener);

    @WorkerThread
    Result<List<Message>> getMessagesBySidAndMsgType(String sessionId, int msgType, int limit, int offset);

    @MainThread
    Future getMessagesBySidAndMsgType(String sessionId, int msgType, int limit, int offset, ApiEventListener<List<Message>> listener);

    @WorkerThread
    Result<List<Message>> getMessagesBySidAndMsids(String sessionId, List<Long> idList);

    @MainThread
    Future getMessagesBySidAndMsids(String sessionId, List<Long> idList, ApiEventListener<List<Message>> listener);

    @WorkerThread
    Result<String> getNotifyMsgBrief(MsgBody body);

    @MainThread
    Future getNotifyMsgBrief(MsgBody body, ApiEventListener<String> listener);

    /**
     * Takes a chat type together with the list of messages to mark.
     */
    @WorkerThread
    Result<Void> markRead(Message.ChatType chatType, List<Message> messages);

    @MainThread
    Future markRead(Message.ChatType chatType, List<Message> messages, ApiEventListener<Void> listener);

    /**
     * msgId is a String here, while the lookups above use long ids.
     */
    @WorkerThread
    Result<Void> updateFileMessage(String sid, String msgId, String ossUrl);

    @MainThread
    Future updateFileMessage(String sid, String msgId, String ossUrl, ApiEventListener<Void> listener);

    @WorkerThread
    Result<Void> handleInvisibleUnparseMessages(String sid);

    @MainThread
    Future handleInvisibleUnparseMessages(String sid, ApiEventListener<Void> listener);

    @MainThread
    boolean isAtMe(Message message);

    @MainThread
    String getSidFromMessage(Message message);

    /**
     * The Boolean value is separate from the Result's success state.
     */
    @WorkerThread
    Result<Boolean> revokeMessage(Message message);

    @MainThread
    Future revokeMessage(Message message, ApiEventListener<Boolean> listener);

    @WorkerThread
    Result<String> getBriefFromMessageBody(Message message);

    @MainThread
    Future getBriefFromMessageBody(Message message, ApiEventListener<String> listener);

    @MainThread
    void startRecordUnreadCount(String sessionId);

    @MainThread
    boolean isHistoryMsg(Message message);

    @MainThread
    boolean isRecordUnreadCount(String sessionId);

    @MainThread
    void stopRecordUnreadCount(String sessionId);

    /**
     * Returns a Message in the Result rather than Void, so callers read the sent message from it.
     * resendMessage has the same shape.
     */
    @WorkerThread
    Result<Message> sendMessage(Message message);

    @MainThread
    Future sendMessage(Message message, ApiEventListener<Message> listener);

    @WorkerThread
    Result<Void> verifyApplication(Message message, ApproveStatus status);

    @MainThread
    Future verifyApplication(Message message, ApproveStatus status, ApiEventListener<Void> listener);

    /**
     * Overloaded with the MergeBody form below. A bare null argument is ambiguous and fails to
     * compile, so pass a typed variable or a cast.
     */
    @WorkerThread
    Result<Void> fillMessagesBody(List<Message> messages);

    @MainThread
    Future fillMessagesBody(List<Message> messages, ApiEventListener<Void> listener);

    @WorkerThread
    Result<Void> fillMessagesBody(MergeBody mergeBody);

    @MainThread
    Future fillMessagesBody(MergeBody mergeBody, ApiEventListener<Void> listener);

    /**
     * A void main-thread call with no Result, so it reports neither success nor failure.
     */
    @MainThread
    void cancelMessage(Message msg);

    @WorkerThread
    Result<Message> resendMessage(Message msg);

    @MainThread
    Future resendMessage(Message msg, ApiEventListener<Message> listener);

    /**
     * Takes the whole Message. The Void Result carries only the outcome.
     */
    @WorkerThread
    Result<Void> updateMessage(Message message);

    @MainThread
    Future updateMessage(Message message, ApiEventListener<Void> listener);
}
