/*
 * Implements the SDK's message service on top of the underlying data SDK, which is reached through
 * PddImSdkUtils. The synchronous methods do the work and wrap their outcome in a Result. Each
 * callback overload wraps its synchronous counterpart in a ServiceTask and submits it to the
 * unlimited pool through ImTasks, so the caller gets a Future and a callback. Loading converts
 * data-SDK messages into SDK messages after turning any SENDING status into SEND_FAILED. Sending
 * first normalizes group recipients, session id, time and image size, then dispatches on the body
 * type.
 */
package com.valdanor.im.sdk.service.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.im.base.ApiEventListener;
import com.valdanor.im.common.utils.ImageUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.model.Result;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.im.sdk.model.msg_body.FileBody;
import com.valdanor.im.sdk.model.msg_body.ImageBody;
import com.valdanor.im.sdk.model.msg_body.MergeBody;
import com.valdanor.im.sdk.model.msg_body.MsgBody;
import com.valdanor.im.sdk.model.msg_body.TextBody;
import com.valdanor.im.sdk.network_model.ApproveStatus;
import com.valdanor.im.sdk.pdd_main.PddImSdkUtils;
import com.valdanor.im.sdk.pdd_main.model.ICallbackWithApiEventListener;
import com.valdanor.im.sdk.pdd_main.submsg.KttDefaultMessage;
import com.valdanor.im.sdk.pdd_main.submsg.SubMessageCreator;
import com.valdanor.im.sdk.service.inner.MessageService;
import com.valdanor.im.sdk.service.inner.ObserverService;
import com.valdanor.kuaituantuan.common.base.ServiceTask;
import com.valdanor.pinduoduo.datasdk.service.IMessageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import app.im.task.ImTasks;

public class MessageServiceImpl implements MessageService {
    private static final String TAG = "MessageServiceImpl";
    /**
     * Set once when the instance is built; getObserverService fetches it again if this first
     * lookup gave null.
     */
    ObserverService observerService = (ObserverService) ImServices.getObserverService();
    static long localId = 0L;
    private static final Map<String, List<Message>> messagesMap = new HashMap<>();

    /**
     * Reads ImServices again whenever the field is still null, so a lookup that failed at
     * construction is retried on each call until it succeeds.
     */
    private ObserverService getObserverService() {
        if (observerService == null) {
            observerService = (ObserverService) ImServices.getObserverService();
        }
        return observerService;
    }

    @Override
    public void cancelMessage(@NonNull Message message) {

    }

    @NonNull
    @Override
    public Future fillMessagesBody(@NonNull MergeBody mergeBody, @NonNull ApiEventListener<Void> callback) {
        return null;
    }

    @NonNull
    @Override
    public Future fillMessagesBody(@NonNull List<Message> messages, @NonNull ApiEventListener<Void> callback) {
        return null;
    }

    @Override
    public Result<Void> fillMessagesBody(@NonNull MergeBody body) {
        return null;
    }


    @Override
    public Result<Void> fillMessagesBody(@NonNull List<Message> list) {
        return null;
    }

    @NonNull
    @Override
    public Future getBriefFromMessageBody(@NonNull Message message, @NonNull ApiEventListener<String> callback) {
        return null;
    }

    @NonNull
    @Override
    public Result<String> getBriefFromMessageBody(@NonNull Message message) {
        return null;
    }

    @Nullable
    @Override
    public Long getLocalIdByMid(@NonNull String sessionId, long mid) {
        return null;
    }

    /**
     * With forward true, loads up to limit messages before startId. With forward false, loads
     * messages after startId that were not sent by the current user. A null result from the data
     * SDK becomes an empty list, so the method always returns success.
     */
    @NonNull
    @Override
    public Result<List<Message>> getMessagesBySessionId(@NonNull String sessionId, long startId, boolean forward, int limit) {
        List<com.valdanor.pinduoduo.datasdk.model.Message> messageList;
        if (forward) {
            // The data-SDK query takes a message object as its anchor, so a default message that
            // carries only the id is built here.
            com.valdanor.pinduoduo.datasdk.model.Message message = new KttDefaultMessage();
            message.setId(startId);
            messageList = PddImSdkUtils.getMessageService(sessionId)
                    .getMessagesBeforeMsgById(sessionId, message, limit);
        } else {
            // The user's own uid is passed so that the query leaves out the user's own messages.
            // The start id is sent as a decimal string, for example 42 becomes "42".
            String fromUid = PddImSdkUtils.getSelfUid(sessionId);
            messageList = PddImSdkUtils.getMessageService(sessionId)
                    .getNotFromMeMessageAfterTarget(sessionId, fromUid, startId+"", limit);
        }
        // Only the size is logged here. The null case is handled by replacing the list with an
        // empty one, so the loop and the conversion below never see null.
        if (messageList != null) {
            Log.i(TAG, "getMessagesBySessionId:, size:%s", messageList.size());
        } else {
            Log.i(TAG, "getMessagesBySessionId:, size:0");
            messageList = new ArrayList<>();
        }
        // 只要是sending状态都作为发送失败处理
        for (com.valdanor.pinduoduo.datasdk.model.Message m : messageList) {
            // The status is changed on the loaded data-SDK objects before conversion, so the
            // converted messages carry SEND_FAILED.
            if (m.getStatus() == Message.Status.SENDING.getVal()) {
                m.setStatus(Message.Status.SEND_FAILED.getVal());
            }
        }
        // Copies the converted messages into a fresh list typed as List of Message to build the
        // Result.
        List<Message> retList = new ArrayList<>();
        retList.addAll(SubMessageCreator.fromList(messageList));
        return Result.success(retList);
    }

    @Nullable
    @Override
    public Result<List<Message>> getMessagesBySidAndMids(@NonNull String sid, @NonNull List<Long> mids) {
        return null;
    }

    @NonNull
    @Override
    public Future getMessagesBySidAndMids(@NonNull String sid, @NonNull List<Long> mids, @NonNull ApiEventListener<List<Message>> callback) {
        return null;
    }

    @Nullable
    @Override
    public Result<List<Message>> getMessagesBySidAndMsgType(@NonNull String sid, int cursorId, int limit, int chatType) {
        return null;
    }

    @NonNull
    @Override
    public Future getMessagesBySidAndMsgType(@NonNull String sid, int cursorId, int limit, int chatType, @NonNull ApiEventListener<List<Message>> callback) {
        return null;
    }

    @Nullable
    @Override
    public Result<List<Message>> getMessagesBySidAndMsids(@NonNull String sid, @NonNull List<Long> msids) {
        return null;
    }

    @NonNull
    @Override
    public Future getMessagesBySidAndMsids(@NonNull String sid, @NonNull List<Long> msids, @NonNull ApiEventListener<List<Message>> callback) {
        return null;
    }

    @Nullable
    @Override
    public Result<String> getNotifyMsgBrief(@NonNull MsgBody msgBody) {
        return null;
    }

    @NonNull
    @Override
    public Future getNotifyMsgBrief(@NonNull MsgBody msgBody, @NonNull ApiEventListener<String> callback) {
        return null;
    }

    @Nullable
    @Override
    public Long getMaxMsidLessThanMid(@NonNull String sid, long mid) {
        return null;
    }

    @Nullable
    @Override
    public String getSidFromMessage(@NonNull Message message) {
        return null;
    }

    @Nullable
    @Override
    public Result<Void> handleInvisibleUnparseMessages(@NonNull String sid) {
        return null;
    }

    @NonNull
    @Override
    public Future handleInvisibleUnparseMessages(@NonNull String sid, @NonNull ApiEventListener<Void> callback) {
        return null;
    }

    @Override
    public boolean isAtMe(@NonNull Message message) {
        return false;
    }

    @Override
    public boolean isHistoryMsg(@NonNull Message message) {
        return false;
    }

    @Override
    public boolean isRecordUnreadCount(@NonNull String sid) {
        return false;
    }

    @Override
    public void startRecordUnreadCount(@NonNull String sessionId) {
    }

    @Override
    public void stopRecordUnreadCount(@NonNull String sessionId) {
    }

    @Nullable
    @Override
    public Result<Void> markRead(@NonNull Message.ChatType chatType, @NonNull List<Message> messages) {
        return null;
    }

    @NonNull
    @Override
    public Future markRead(@NonNull Message.ChatType chatType, @NonNull List<Message> messages, @NonNull ApiEventListener<Void> callback) {
        return null;
    }

    @Override
    public Result<Message> resendMessage(@NonNull Message message) {
        PddImSdkUtils.resendMessage(message.getSid(), message.getPddMessage());
        return Result.success(message);
    }

    @NonNull
    @Override
    public Result<Boolean> revokeMessage(@NonNull Message message) {
        return null;
    }

    @NonNull
    @Override
    public Future revokeMessage(@NonNull Message message, @NonNull ApiEventListener<Boolean> callback) {
        // Unlike the other callback overloads, this one does not go through the synchronous
        // revokeMessage. It runs the data-SDK revoke on the unlimited pool and reports to the
        // caller through an ICallbackWithApiEventListener that wraps the callback.
        IMessageService messageService = PddImSdkUtils.getMessageService(message);
        ICallbackWithApiEventListener innerCallback = new ICallbackWithApiEventListener<>(callback);
        return addToUnlimitedPool(() -> messageService.revokeMessage(message.getPddMessage(), innerCallback));
    }

    @NonNull
    @Override
    public Result<Message> sendMessage(@NonNull Message message) {
        // Must run before the reads below, because for a group target it replaces getTo() and sets
        // the sid. Its boolean result is not checked, so non-group targets pass through unchanged.
        fillParams(message);
        String from = message.getFrom().getCid();
        String to = message.getTo().getCid();
        String cid = message.getOppositeUniqueId();
        Message.ChatType chatType = message.getChatType();
        // Dispatches on the body type, and a FileBody is sent through sendVideoMessage. A body of
        // any other type sends nothing, yet the method still returns success.
        if (message.getBody() instanceof TextBody) {
            TextBody body = (TextBody) message.getBody();
            PddImSdkUtils.sendTextMessage(message.getIdentifier(), chatType, from, to, cid, body);
        } else if (message.getBody() instanceof ImageBody) {
            ImageBody body = (ImageBody) message.getBody();
            PddImSdkUtils.sendImageMessage(message.getIdentifier(), chatType, from, to, cid, body);
        } else if (message.getBody() instanceof FileBody) {
            FileBody body = (FileBody) message.getBody();
            PddImSdkUtils.sendVideoMessage(message.getIdentifier(), chatType, from, to, cid, body);
        }
        return Result.success(message);
    }

    @NonNull
    @Override
    public Result<Void> updateFileMessage(@NonNull String sessionId, @NonNull String cid, @NonNull String msgImgLocalPath) {
        IMessageService messageService = PddImSdkUtils.getMessageService(sessionId);
        if (messageService == null) {
            Log.e(TAG, "updateFileMessage, messageService == null");
            return Result.notExistError();
        }
        com.valdanor.pinduoduo.datasdk.model.Message msg = messageService.getMessageByMsgId(cid);
        if (msg == null || msg.getMessageExt() == null) {
            Log.e(TAG, "updateFileMessage, (msg == null || msg.getMessageExt() == null");
            return Result.notExistError();
        }
        // The path has to be set on the extension before updateMessage, so that the saved record
        // includes it.
        msg.getMessageExt().msgImgLocalPath = msgImgLocalPath;
        messageService.updateMessage(msg);
        Log.i(TAG, "updateFileMessage, sid:%s, mid:%s, localPath:%s", sessionId, cid, msgImgLocalPath);
        return Result.success();
    }

    @NonNull
    @Override
    public Result<Void> updateMessage(@NonNull Message message) {
        IMessageService messageService = PddImSdkUtils.getMessageService(message);
        if (messageService == null) {
            Log.e(TAG, "updateMessage, messageService == null");
            return Result.notExistError();
        }
        messageService.updateMessage(message.getPddMessage());
        return Result.success();
    }

    @NonNull
    @Override
    public Result<Void> verifyApplication(@NonNull Message message, @NonNull ApproveStatus approveStatus) {
        return null;
    }

    @NonNull
    @Override
    public Future verifyApplication(@NonNull Message message, @NonNull ApproveStatus approveStatus, @NonNull ApiEventListener<Void> callback) {
        return null;
    }

    /**
     * Resend runs asynchronously: ServiceTask calls the synchronous resendMessage on the unlimited
     * pool and passes its Result to the callback.
     */
    @NonNull
    @Override
    public Future resendMessage(@NonNull Message message, @NonNull ApiEventListener<Message> callback) {
        return addToUnlimitedPool(new ServiceTask<>(() -> resendMessage(message), callback));
    }

    /**
     * Runs the synchronous updateMessage on the unlimited pool and passes its Result to the
     * callback.
     */
    @NonNull
    @Override
    public Future updateMessage(@NonNull Message message, @NonNull ApiEventListener<Void> callback) {
        return addToUnlimitedPool(new ServiceTask<>(() -> updateMessage(message), callback));
    }

    /**
     * Runs the synchronous updateFileMessage on the unlimited pool with the same arguments.
     */
    @NonNull
    @Override
    public Future updateFileMessage(@NonNull String sessionId, @NonNull String cid, @NonNull String msgImgLocalPath, @NonNull ApiEventListener<Void> callback) {
        return addToUnlimitedPool(new ServiceTask<>(() -> updateFileMessage(sessionId, cid, msgImgLocalPath), callback));
    }

    /**
     * Pages through messages in the background. The forward flag and the limit have the same
     * meaning as in the synchronous version.
     */
    @NonNull
    @Override
    public Future getMessagesBySessionId(@NonNull String sessionId, long startId, boolean forward, int limit, @NonNull ApiEventListener<List<Message>> callback) {
        return addToUnlimitedPool(new ServiceTask<>(() -> getMessagesBySessionId(sessionId, startId, forward, limit), callback));
    }

    /**
     * Runs sendMessage, including fillParams, on the unlimited pool rather than on the caller's
     * thread.
     */
    @NonNull
    @Override
    public Future sendMessage(@NonNull Message message, @NonNull ApiEventListener<Message> callback) {
        return addToUnlimitedPool(new ServiceTask<>(() -> sendMessage(message), callback));
    }

    /**
     * Rewrites only messages addressed to a Group and returns true for them. Any other target
     * makes it return false and leaves the message untouched.
     */
    private boolean fillParams(@NonNull Message message) {
        Contact target = message.getTo();

        Group toGroup = null;
        if (target instanceof Group) {
            // The recipient is rebuilt as Group.mock from the gid alone, so any other fields of
            // the original group object are not carried into the message.
            toGroup = Group.mock(((Group) target).getGid());
        }

        if (toGroup == null) {
            return false;
        }

        message.setTo(toGroup);
        // target still refers to the original contact rather than the rebuilt group, so the sid
        // comes from its cid.
        message.setSid(target.getCid());
        // The time is stored in whole seconds, and integer division drops the remainder, for
        // example 5250 ms becomes 5.
        message.setTime(System.currentTimeMillis() / 1000);

        if (message.getBody() instanceof ImageBody) {
            ImageBody imageBody = (ImageBody) message.getBody();
            // The image file is measured only when a dimension is zero, so sizes set beforehand
            // are kept. When width is 0 and height is 300, both values are overwritten by the
            // measured size.
            if (imageBody.getWidth() == 0 || imageBody.getHeight() == 0) {
                String path = imageBody.getFile().getPath();
                ImageUtils.Size size = ImageUtils.getSize(path);
                imageBody.setWidth(size.getWidth());
                imageBody.setHeight(size.getHeight());
            }
        }

        return true;
    }

    @NonNull
    @Override
    public Future addToSinglePool(@NonNull Runnable runnable) {
        return ImTasks.submitToSinglePool(this, runnable);
    }

    @NonNull
    @Override
    public Future addToUnlimitedPool(@NonNull Runnable runnable) {
        return ImTasks.submitToUnlimitedPool(this, runnable);
    }
}
