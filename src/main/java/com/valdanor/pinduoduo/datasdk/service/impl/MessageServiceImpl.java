/*
 * Serves the messages of one SDK instance. Local queries go through MessageDAOImpl, and
 * MessageConvert turns the stored rows into Message objects. Sending, resending, syncing,
 * updating, deleting, revoking and cleanup are handed to node classes. A per-identifier flag, kept
 * in the MMKV module "chat_datasdk", records that the first sync from cache has finished.
 * onSyncFinish sets that flag once. The flag then decides whether getMessagesBeforeMsgById may
 * fill a short local page with remote history: it fetches older messages, stores them and queries
 * the database again.
 */
package com.valdanor.pinduoduo.datasdk.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.MessageDAOImpl;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.MessagePO;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.pinduoduo.datasdk.model.convert.MessageConvert;
import com.valdanor.pinduoduo.datasdk.service.IMessageService;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.httpcall.MessageGetHistoryHttpCall;
import com.valdanor.pinduoduo.datasdk.service.httpcall.model.RemoteMessage;
import com.valdanor.pinduoduo.datasdk.service.node.SyncConversationNode;
import com.valdanor.pinduoduo.datasdk.service.node.message.MessageCleanUpNode;
import com.valdanor.pinduoduo.datasdk.service.node.message.MessageDeleteNode;
import com.valdanor.pinduoduo.datasdk.service.node.message.MessageRevokeNode;
import com.valdanor.pinduoduo.datasdk.service.node.message.MessageUpdateNode;
import com.valdanor.pinduoduo.datasdk.service.node.message.SendMessageNode;
import com.valdanor.pinduoduo.datasdk.service.node.message.SyncMessageNode;
import com.valdanor.pinduoduo.datasdk.util.Safe;
import com.valdanor.pinduoduo.mmkv.MMKVCompat;

import mmkv.proxy.MmkvSharedPreferences;

import java.util.List;

public class MessageServiceImpl extends IMessageService {

    private static final String TAG = "MessageServiceImpl";
    private Context mContext;
    private String mIdentifier;
    private MmkvSharedPreferences mmkv;
    private SyncMessageNode syncMessageNode;
    private MessageUpdateNode messageUpdateNode;
    private MessageDAOImpl messageDao;
    private SendMessageNode sendMessageNode;

    public MessageServiceImpl(Context context, String identifier) {
        this.mContext = context;
        this.mIdentifier = identifier;
        // All instances open the same MMKV module. Because the identifier is appended to the key,
        // each identifier still keeps its own flag.
        mmkv = MMKVCompat.getModuleByNameWithFlag("chat_datasdk", false, false);
        messageDao = new MessageDAOImpl(context, identifier);
        syncMessageNode = new SyncMessageNode(context, identifier);
        messageUpdateNode = new MessageUpdateNode(context, identifier);
        sendMessageNode = new SendMessageNode(context, identifier);
    }

    /**
     * The stored key is this prefix followed by the identifier.
     */
    private static final String MSGSYNCSDK_MSG_CODE_SYNC_FINISHED_KEY ="msgsyncsdk_msg_code_sync_finished_key";

    /**
     * Serializes history inserts within this instance, so concurrent page loads write their remote
     * batches one at a time.
     */
    private final Object insertHistoryMsgLock = new Object();


    private String getKey(String identifier) {
        return MSGSYNCSDK_MSG_CODE_SYNC_FINISHED_KEY + identifier;
    }

    private String getString(String key) {
        return mmkv.getString(key);

    }

    /**
     * The flag counts as set only when the stored string equals "true". A missing key reads as
     * false.
     */
    private boolean getMsgCodeSyncFinished(String identifier) {
        String key = getKey(identifier);
        return TextUtils.equals(getString(key), "true");
    }

    private void setMsgCodeSyncFinished() {
        // The flag is always written under this instance's identifier. Readers, by contrast, pass
        // the identifier in.
        mmkv.putString(getKey(mIdentifier), "true").commit();

    }


    @Override
    public void sendMessage(Message message) {
        sendMessageNode.sendMessage(message);
    }



    @Override
    public int getMessageCountAfterMsg(String uniqueId, Message msg) {
        // The count is the size of a fetched list capped by a limit of 10000, so it depends on
        // that limit.
        List<Message> messagesAfterMsg = getMessagesAfterMsg(uniqueId, msg, 10000);
        return messagesAfterMsg.size();
    }


    @Override
    public List<Message> getMessageList(List<Long> ids) {
        List<MessagePO> poList = messageDao.listMsgByLocalIdList(ids);
        return MessageConvert.messagePOToMsgList(mIdentifier, poList);
    }


    @Override
    public List<Message> getMessageListByMsgIdList(List<String> msgIds) {


        List<MessagePO> messagePOList = messageDao.getMessageByMsgIdList(msgIds);
        return MessageConvert.messagePOToMsgList(mIdentifier, messagePOList);
    }


    @Override
    public List<Message> getMessagesAfterMsg(String uniqueId, Message msg, int limit) {
        // The anchor message is converted to its stored form before the DAO compares against it.
        List<MessagePO> messagePOList = messageDao.getMessagesAfterMsgById(uniqueId, MessageConvert.messageToMsgPO(mIdentifier, msg), limit);
        return MessageConvert.messagePOToMsgList(mIdentifier, messagePOList);
    }


    @Override
    public List<Message> getMessagesAfterMsgId(String uniqueId, String msgId) {
        List<MessagePO> messagePOList = messageDao.getMessagesAfterMsgId(uniqueId, msgId);
        return MessageConvert.messagePOToMsgList(mIdentifier, messagePOList);
    }

    @Override
    public Message getLastMessage(String uniqueId) {
        MessagePO messagePOList = messageDao.getLastMessage(uniqueId);
        return MessageConvert.messagePOToMsg(mIdentifier, messagePOList);
    }

    @Override
    public List<Message> getMessagesBeforeMsgById(String uniqueId, Message msg, int limit) {
        MessageDAOImpl messageDao = this.messageDao;
        // A null msg passes a null anchor id to the DAO.
        List<MessagePO> messagePOList = messageDao.getMessagesBeforeMsg(uniqueId, msg == null ? null : msg.getId(), limit);
        // Local page is short: pull older history from the server, store it, then query again
        if(messagePOList == null || messagePOList.size() < limit) {
            // Remote history is fetched only when the open point treats this identifier as a
            // conversation id and the first sync has finished.
            if(MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().isIdentifierConvId(mIdentifier) && isMsgCodeSyncFinished(mIdentifier) ) {
                // The host id of the current user is decoded here because the history call needs
                // it.
                User user = User.decodeToUser(MsgSDK.getInstance(mIdentifier).getMsgOpenPoint().getSelfUniqueId(mIdentifier));

                String convMinMsgId = this.messageDao.getConvMinMsgId(uniqueId);
                // History is requested relative to the id returned by getConvMinMsgId. The HTTP
                // call runs on the caller's thread.
                List<RemoteMessage> remoteMessageList = new MessageGetHistoryHttpCall(mIdentifier).getFromRemote(uniqueId, convMinMsgId, user.getHostId());
                SDKLog.i(TAG,"MessageGetHistoryHttpCall size  " + remoteMessageList.size());
                // A reply shorter than 50 is only logged, and the flow does not change.
                if(remoteMessageList.size() < 50) {
                    SDKLog.i(TAG,"MessageGetHistoryHttpCall less than One Page uniqueId %s convMinMsgId %s  ",
                            uniqueId , convMinMsgId);
                }
                if(remoteMessageList.size() > 0 ) {
                    List<Message> messageList = Safe.Chain.begin(remoteMessageList)
                            .map(item -> {
                               return MessageConvert.remoteMessageToMessage(item,mIdentifier);
                            })
                            .toList();
                    synchronized (insertHistoryMsgLock) {
                        // The converted remote messages are inserted under the lock by a new
                        // MessageUpdateNode.
                        new MessageUpdateNode(mContext, mIdentifier).insertMessageListFromSyncToDB(messageList, false);

                    }
                    // The query runs again with the same anchor and limit, so the page now
                    // includes any rows just inserted. For example, with a limit of 20, 5 local
                    // rows and 50 inserted, up to 20 rows come back.
                    messagePOList = messageDao.getMessagesBeforeMsg(uniqueId, msg!=null?msg.getId():null, limit);
                }
            }
        }
        return MessageConvert.messagePOToMsgList(mIdentifier, messagePOList);
    }


    @Override
    public List<Message> getMessagesBeforeMsgByOffset(String uniqueId, int position, int limit) {

        return null;
    }

    @Override
    public List<Message> getNotFromMeMessageAfterTarget(String uniqueId, String targetFromId, String targetMsgId, int limit) {
        List<MessagePO> messagePOList = messageDao.getNotFromMeMessageAfterTarget(uniqueId, targetFromId, targetMsgId, limit);
        return MessageConvert.messagePOToMsgList(mIdentifier, messagePOList);
    }

    @Override
    public void onSyncFinish(int remoteMsgCount, boolean isFromCache) {
        // Only a finish that comes from cache sets the flag. Any other finish returns immediately.
        if (!isFromCache) {
            return;
        }

        // This runs once per identifier. The flag is set before the conversation sync and the
        // event, so later calls skip the whole block.
        if (!getMsgCodeSyncFinished(mIdentifier)) {
            setMsgCodeSyncFinished();
            SDKLog.i(TAG,"save onMessageSyncFinish  identifier %s", mIdentifier);
            new SyncConversationNode(mContext, mIdentifier).exeOnceAfterSync();
            MsgSDK.getInstance(mIdentifier).getMsgService().postCodeSyncFinishedEvent();
        }
    }

    @Override
    public void reSendMessage(Message msg) {
        sendMessageNode.reSendMessage(msg);
    }

    @Override
    public boolean isMsgCodeSyncFinished(String identifier) {
        return getMsgCodeSyncFinished(identifier);
    }

    @Override
    public void onSync(int syncType, String uniqueId, int remoteMsgCount) {


        // Hands the uniqueId and the remote count to syncMessageNode.
        syncMessageNode.onSync(uniqueId, remoteMsgCount);
    }

    @Override
    public void updateMessage(Message message) {
        if (message == null) return;

        if (message.getId() == null) return;
        Message messageInDb = getMessage(message.getId());
        // When the stored message has been revoked and the incoming message has a different type,
        // the update is dropped. This keeps the revoked message from being replaced.
        if(messageInDb != null && new MessageRevokeNode(mContext, mIdentifier).isRevokedMsgId(mIdentifier, messageInDb.getMsgId()) && messageInDb.getType() != message.getType()) {
            return;
        }

        // Only messages already in the database are updated. The update also refreshes their
        // conversation through the node.
        if (messageInDb != null) {
            messageUpdateNode.updateMsgRefreshConv(message);
        }

    }

    @Override
    public boolean cleanupAllMessages(String uniqueId) {
        // Cleanup, deletion and revocation each build a new node per call with this instance's
        // context and identifier.
        MessageCleanUpNode messageCleanUpNode = new MessageCleanUpNode(mContext, mIdentifier);
        return messageCleanUpNode.cleanUp(uniqueId);
    }

    @Override
    public void deleteMessage(Message message, ICallBack<Boolean> callback) {
        MessageDeleteNode messageDeleteNode = new MessageDeleteNode(mContext, mIdentifier);
        messageDeleteNode.deleteMsg(message,callback);
    }

    @Override
    public void revokeMessage(Message message, ICallBack<Boolean> callback) {
        MessageRevokeNode messageRevokeNode = new MessageRevokeNode(mContext,mIdentifier);
        messageRevokeNode.revokeMsg(message,callback);
    }

    @Override
    @Deprecated
    public int getUnreadCountAfterMsg(String uniqueId, Message msg) {

        return 0;
    }

    @Override
    public Message getMessage(long id) {
        // The message is looked up by its local row id.
        MessagePO messagePOList = messageDao.listMsgByLocalId(id);
        return MessageConvert.messagePOToMsg(mIdentifier, messagePOList);
    }

    @Override
    public Message getMessageByMsgId(String msgId) {

        MessagePO messagePOList = messageDao.getMessageByMsgId(msgId);
        return MessageConvert.messagePOToMsg(mIdentifier, messagePOList);

    }

    @Override
    public String getBizTag() {
        // The tag is the identifier plus "_message_".
        return mIdentifier + "_message_";
    }

    @Override
    public String getLogTag() {
        return "MessageServiceImpl";
    }

}
