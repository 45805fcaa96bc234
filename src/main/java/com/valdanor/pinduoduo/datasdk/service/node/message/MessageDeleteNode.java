/*
 * Deletes one message, first on the server and then locally. deleteMsg runs remoteDeleteMsg and,
 * only if that succeeds, deleteMsgLocal. deleteMsgLocal removes the stored message and its temp
 * copy, posts a deleted event and updates the conversation. A failed remote call leaves local data
 * untouched and passes the error to the caller.
 */
package com.valdanor.pinduoduo.datasdk.service.node.message;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.MessageDAOImpl;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.TempMessageDAOImpl;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.MessagePO;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.TempMessagePO;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.model.convert.MessageConvert;
import com.valdanor.pinduoduo.datasdk.service.helper.MsgHelper;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.httpcall.MessageDeleteHttpCall;
import com.valdanor.pinduoduo.datasdk.service.node.ConversationUpdateNode;

import java.util.Collections;

public class MessageDeleteNode {

    private static final String TAG = "MessageDeleteNode";
    private Context mContext;

    private String mIdentifier;

    private MessageDAOImpl messageDAO;

    private TempMessageDAOImpl tempMessageDAO;

    private MessageDeleteHttpCall deleteHttpCall;

    public MessageDeleteNode(Context mContext, String mIdentifier) {
        this.mContext = mContext;
        this.mIdentifier = mIdentifier;
        messageDAO = new MessageDAOImpl(mContext, mIdentifier);
        tempMessageDAO = new TempMessageDAOImpl(mContext, mIdentifier);
        deleteHttpCall = new MessageDeleteHttpCall(mIdentifier);
    }

    /**
     * 远程删除消息
     */
    private void remoteDeleteMsg(Message message, ICallBack<Boolean> callBack) {
        // The conversation id is derived from the message. A message without a server msgId is
        // reported deleted at once with no HTTP call, so it is still removed locally.
        String uniqueId = MsgHelper.getMsgConvUniqueId(mIdentifier, message);
        if (TextUtils.isEmpty(message.getMsgId())) {
            // 没有msgId 默认删除成功
            callBack.onSuccess(true);
        } else {
            deleteHttpCall.sendToRemote(uniqueId, message.getMsgId(), callBack);
        }
    }

    /**
     * 删除临时消息
     */
    private void removeTempMsg(Message message) {
        // Temp entries are looked up by the message's local id, not its msgId; when none is found
        // there is nothing to do.
        TempMessagePO tempMessagePO = tempMessageDAO.listMsgByLocalId(message.getId());
        if (tempMessagePO != null) {
            tempMessageDAO.delete(tempMessagePO);
        }
    }

    /**
     * 删除消息，先远程删，再本地删
     */
    public void deleteMsg(Message message, ICallBack<Boolean> callBack) {
        // A null message or id fails at once, without any remote call.
        if (message == null || message.getId() == null) {
            callBack.onError("message id empty", null);
        } else {
            remoteDeleteMsg(message, new ICallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    //删除本地消息
                    deleteMsgLocal(message);
                    // The local delete runs before the caller hears of success, so the caller sees
                    // local state already updated.
                    callBack.onSuccess(result);
                }

                @Override
                public void onError(String errorMsg, Object errorObject) {
                    callBack.onError(errorMsg, errorObject);
                    SDKLog.e(TAG, "MessageDeleteNode delete msg  " + message.getId() + " onError " + errorMsg);
                }
            });
        }
    }

    /**
     * Can be called directly to delete without the server. The deleted event and conversation
     * update happen even when the DAO deletes no row, since that result is only logged.
     */
    public void deleteMsgLocal(Message message) {
        if (message == null || message.getId() == null) {
            SDKLog.e(TAG, "MessageDeleteNode delete msg Id null");
        } else {
            MessagePO messagePO = MessageConvert.messageToMsgPO(mIdentifier, message);
            int deleteResult = messageDAO.delete(messagePO);
            removeTempMsg(message);
            MsgSDK.getInstance(mIdentifier).getMsgService().postDeletedEvent(Collections.singletonList(message));
            SDKLog.i(TAG, "MessageDeleteNode delete msg  " + message.getId() + " result " + (deleteResult > 0));
            ConversationUpdateNode conversationUpdateNode = new ConversationUpdateNode(mContext, mIdentifier);
            conversationUpdateNode.updateConversationByMsgDeleted(message);
        }
    }
}
