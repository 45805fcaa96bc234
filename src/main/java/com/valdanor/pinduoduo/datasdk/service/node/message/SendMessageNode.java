/*
 * Puts an outgoing message on screen and then queues it for delivery. sendMessage first writes the
 * message locally through MessageUpdateNode, which also refreshes its conversation. It hands the
 * message to the MsgQueueManager for this identifier only if the message has a local id after that
 * write. reSendMessage removes the old stored row, its temp record and the listeners' copy, then
 * replays the stored data through sendMessage as a new insert.
 */
package com.valdanor.pinduoduo.datasdk.service.node.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.MessageDAOImpl;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.TempMessageDAOImpl;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.MessagePO;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.TempMessagePO;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.model.convert.MessageConvert;
import com.valdanor.pinduoduo.datasdk.service.helper.MsgHelper;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.node.message.msgQueue.MsgQueueManager;

import java.util.Collections;

public class SendMessageNode {
    private Context mContext;
    private String mIdentifier;
    private MessageDAOImpl messageDAO;
    private TempMessageDAOImpl tempMessageDAO;


    public SendMessageNode(Context context, String identifier) {
        mContext = context;
        mIdentifier = identifier;
        messageDAO = new MessageDAOImpl(context, mIdentifier);
        tempMessageDAO = new TempMessageDAOImpl(context, mIdentifier);
    }

    /**
     * Temp records are matched by the message's local id. If no temp record exists, nothing
     * happens.
     */
    private void removeTempMsg(Message msg) {
        TempMessagePO tempMsg = tempMessageDAO.listMsgByLocalId(msg.getId());
        if (tempMsg != null) {
            tempMessageDAO.delete(tempMsg);

        }
    }

    /**
     * Returns true only when the message has a local id after the insert or update, and that is
     * the condition for queueing. The status is reset to 0 on every call. A missing client id gets
     * a fresh one, and an existing one is kept.
     */
    private boolean showOnScreen(Message message) {
        boolean showId = false;
        if (null == message) {
            return showId;
        }

        if (TextUtils.isEmpty(message.getClientMsgId())) {
            message.setClientMsgId(MsgHelper.createClientMsgId());
        }
        // A null id means the message has never been stored, so it is inserted. Otherwise the
        // existing row is updated.
        message.setStatus(0);
        if (null == message.getId()) {
            new MessageUpdateNode(mContext, mIdentifier).insertMsgRefreshConv(message);
        } else {
            new MessageUpdateNode(mContext, mIdentifier).updateMsgRefreshConv(message);
        }
        SDKLog.i("msg_queue_msg_auto_resend_queue", "sendMessage id is " + message.getId());
        if (message.getId() != null) {
            showId = true;
        }
        return showId;
    }

    public void reSendMessage(Message message) {
        // 重新发送的消息必定是有id的
        if (message.getId() != null) {
            // The PO built here is used twice: as the key for deleting the stored row, and as the
            // source for the copy that is sent again.
            MessagePO messagePO = MessageConvert.messageToMsgPO(mIdentifier, message);
            messageDAO.delete(messagePO);
            removeTempMsg(message);
            MsgSDK.getInstance(mIdentifier).getMsgService().postDeletedEvent(Collections.singletonList(message));
            Message reSendMsg = MessageConvert.messagePOToMsg(mIdentifier, messagePO);
            // Clearing the id makes showOnScreen take the insert branch, so the resent message
            // gets a new row.
            reSendMsg.setId(null);
            sendMessage(reSendMsg);
        }
    }

    public void sendMessage(Message message) {
        boolean showId = false;
        try {
            // If showOnScreen throws, the exception is logged and reported, and showId stays
            // false. The message is then not queued.
            showId = showOnScreen(message);
        } catch (Exception e) {
            SDKLog.e("msg_queue_msg_auto_resend_queue", Log.getStackTraceString(e));
            CrashPlugin.getInstance().reportException(e);
        }

        if (showId) {
            MsgQueueManager.getInstance(mContext, mIdentifier).sendMsg(message);
        }
    }


}
