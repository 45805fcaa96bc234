/*
 * Writes messages to the local database through MessageDAOImpl and posts added or changed events
 * to the message service. insertMessageListFromSyncToDB branches on whether code sync has
 * finished. Before it has, the whole batch is inserted as new rows. After it has, messages failing
 * MsgHelper.largerThanLastRead against the conversation's last delete msgId are dropped, as are
 * revoked ids. The remaining messages are then split into updates of existing rows, matched by
 * msgId or clientMsgId, and inserts. The single-message paths also refresh the conversation
 * through ConversationUpdateNode. Sync results contain only messages that ended up with a database
 * id.
 */
package com.valdanor.pinduoduo.datasdk.service.node.message;

import android.content.Context;
import android.text.TextUtils;

import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.dbOrm.dao.MessageDAOImpl;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.MessagePO;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.model.convert.MessageConvert;
import com.valdanor.pinduoduo.datasdk.service.helper.MsgHelper;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.node.ConversationUpdateNode;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.datasdk.util.Safe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageUpdateNode {
    private static final String TAG = "MessageUpdateNode";
    private Context mContext;
    private String mIdentifier;
    private MessageDAOImpl messageDAO;

    public MessageUpdateNode(Context context, String identifier){
        mContext = context;
        mIdentifier = identifier;
        messageDAO = new MessageDAOImpl(mContext, mIdentifier);
    }

    /**
     * A local row matches on either id, but only when that local id is non-empty, so two messages
     * that both have an empty clientMsgId are not treated as the same message.
     */
    private boolean containsMsg(List<MessagePO> localList, Message msg){
        return Safe.Chain.begin(localList)
                .filter(item ->  !TextUtils.isEmpty(item.getMsgId()) && TextUtils.equals(item.getMsgId(), msg.getMsgId())).toList().size() > 0
                ||
                Safe.Chain.begin(localList)
                        .filter(item -> !TextUtils.isEmpty(item.getClientMsgId()) && TextUtils.equals(item.getClientMsgId(), msg.getClientMsgId())).toList().size() > 0;
    }


    // 获取本地相应的消息PO 列表
    private List<MessagePO> getLocalMsgList(List<Message> msgList){
        // Runs two lookups and concatenates their results, so a row found by both msgId and
        // clientMsgId appears twice. Callers only test for a match, so the duplicate changes no
        // outcome.
        List<MessagePO> result = new ArrayList<>();

        //根据MsgId查询
        List<String> msgIdList = Safe.Chain.begin(msgList).map(msg -> msg.getMsgId()).toList();
        List<MessagePO> poList = messageDAO.getMessageByMsgIdList(msgIdList);
        if (poList != null) {
            result.addAll(poList);
        }

        //根据ClientMsgId查询
        List<String> clientMsgIdList = Safe.Chain.begin(msgList).map(msg -> msg.getClientMsgId()).toList();
        List<MessagePO> clientMsgIdPOList = messageDAO.getMessageByClientMsgIdList(clientMsgIdList);
        if(clientMsgIdPOList != null){
            result.addAll(clientMsgIdPOList);
        }
        return result;
    }

    private Message insertMessage(Message message){
        MessagePO messagePO = MessageConvert.messageToMsgPO(mIdentifier, message);
        long id = messageDAO.insert(messagePO);
        // The id is set only for a positive insert result, but the added event is posted either
        // way.
        if(id > 0){
            message.setId(id);
        }
        MsgSDK.getInstance(mIdentifier).getMsgService().postAddedEvent(Arrays.asList(message));
        return message;
    }

    private List<Message> insertMessageListFromSyncToDBAfterCodeSync(List<Message> msgList, boolean needPostEvent){
        if(msgList == null || msgList.size() == 0){
            return new ArrayList<>();
        }

        if(MsgSDK.getInstance(mIdentifier).getMsgService().isMsgCodeSyncFinished(mIdentifier)){
            // Builds a new MessageCleanUpNode for each message to read that conversation's last
            // delete msgId.
            msgList =  Safe.Chain.begin(msgList).filter(e -> {
                String uniqueId = MsgHelper.getMsgConvUniqueId(mIdentifier, e);
                String lastReadMsgId =
                        new MessageCleanUpNode(mContext, mIdentifier).getConvLastDeleteMsgId(mIdentifier, uniqueId);
                return MsgHelper.largerThanLastRead(e.getMsgId(), lastReadMsgId);
            }).toList();
        }

        // code sync之后再过滤
        if(MsgSDK.getInstance(mIdentifier).getMsgService().isMsgCodeSyncFinished(mIdentifier)){
            // 过滤已经撤回过的消息
            msgList = Safe.Chain.begin(msgList).filter(msg -> !new MessageRevokeNode(mContext, mIdentifier).isRevokedMsgId(mIdentifier, msg.getMsgId()))
                    .toList();
        }

        // The local lookup runs after both filters, so it covers only the messages that are kept.
        List<MessagePO> localList = getLocalMsgList(msgList);

        List<Message> localMsgList = new ArrayList<>();
        List<Message> newMsgList = new ArrayList<>();
        for(Message msg : msgList){
            if(containsMsg(localList, msg)){
                localMsgList.add(msg);
            }else{
                newMsgList.add(msg);
            }
        }

        SDKLog.i(TAG, "localList: " + localMsgList.size() + " newList: " + newMsgList.size());
        // 更新
        updateMessageListFromSync(localList, localMsgList, needPostEvent);
        // 新增
        insertMessageListFromSync(newMsgList, needPostEvent);

        // Updated messages take their id from the matched local row and inserted ones from the
        // DAO. A message is left out only if its id is still null, for example when the insert
        // batch returned fewer ids than messages.
        List<Message> result = Safe.Chain.begin(msgList).filter(msg -> msg.getId() != null).toList();
        if(result.size() != msgList.size()){
            Safe.Chain.begin(msgList).foreach(msg -> {
                if(msg.getId() == null){
                    SDKLog.e(TAG, "insert failed msgId " + msg.getMsgId());
                }
            });
        }
        return result;
    }

    private List<Message> insertMessageListFromSyncToDBWhenCodeSync(List<Message> msgList, boolean needNotify){
        if(msgList == null || msgList.size() == 0){
            return new ArrayList<>();
        }

        // During code sync there is no duplicate or revoke filtering; every message is inserted as
        // new.
        insertMessageListFromSync(msgList, needNotify);

        List<Message> result = Safe.Chain.begin(msgList).filter(msg -> msg.getId() != null).toList();
        if(result.size() != msgList.size()){
            Safe.Chain.begin(msgList).foreach(msg -> {
                if(msg.getId() == null){
                    SDKLog.e(TAG, "insert failed msgId " + msg.getMsgId());
                }
            });
        }
        return result;
    }

    /**
     * Uses the same matching rule as containsMsg, applied to a single row.
     */
    private boolean isSameMsg(MessagePO messagePO, Message message) {
        return  !TextUtils.isEmpty(messagePO.getMsgId()) && TextUtils.equals(messagePO.getMsgId(), message.getMsgId())
                ||  !TextUtils.isEmpty(messagePO.getClientMsgId()) &&
                TextUtils.equals(messagePO.getClientMsgId(), message.getClientMsgId());
    }

    private Message updateMessage(Message message){
        MessagePO messagePO = MessageConvert.messageToMsgPO(mIdentifier, message);
        messageDAO.update(messagePO);
        // Converts back from the stored PO, so the changed event carries what was persisted rather
        // than the caller's instance.
        Message updatedMessage = MessageConvert.messagePOToMsg(mIdentifier, messagePO);
        MsgSDK.getInstance(mIdentifier).getMsgService().postChangedEvent(Arrays.asList(updatedMessage));
        return updatedMessage;
    }

    public void insertMessageListFromSync(List<Message> msgList, boolean postEvent){
        List<MessagePO> messagePOList = MessageConvert.messageToMsgPOList(mIdentifier, msgList);
        List<Long> idList;
        // The first message's historyMessage flag decides whether the whole batch goes through
        // reverseInsert.
        if (msgList != null && msgList.size() > 0 &&
                TextUtils.equals(msgList.get(0).getMessageExt().historyMessage, "1")) {
            idList = messageDAO.reverseInsert(messagePOList);
        } else {
            idList = messageDAO.insert(messagePOList);
        }

        // On a size mismatch no message gets an id and no event is posted. The loop below relies
        // on the DAO returning ids in input order.
        if(msgList.size() != idList.size()){
            SDKLog.e(TAG, "insertMessageListFromSync msgList size: " + msgList.size() + " idList.size() " + idList.size());
            return;
        }
        for(int i = 0; i < msgList.size(); i ++){
            Message message = msgList.get(i);
            Long id = idList.get(i);
            message.setId(id);
        }
        if(postEvent) {
            MsgSDK.getInstance(mIdentifier).getMsgService().postAddedEvent(msgList);
        }
    }

    public List<Message> insertMessageListFromSyncToDB(List<Message> msgList, boolean needNotify){
        if(MsgSDK.getInstance(mIdentifier).getMsgService().isMsgCodeSyncFinished(mIdentifier)){
            return insertMessageListFromSyncToDBAfterCodeSync(msgList, needNotify);
        }else{
            return insertMessageListFromSyncToDBWhenCodeSync(msgList, needNotify);
        }
    }

    public void insertMsgRefreshConv(Message message){
        Message insertedMsg = insertMessage(message);
        refreshConv(insertedMsg);
    }

    /**
     * Each incoming message is compared with every local row. On a match it takes the stored id
     * and, when the stored ext is non-empty, starts from that ext and overwrites only the listed
     * fields. Locally set fields such as quoteMsgRevoked and lastRevokeMessage therefore survive a
     * sync update.
     */
    public void updateMessageListFromSync(List<MessagePO> list, List<Message> msgList, boolean needPostEvent){
        Safe.Chain.begin(msgList).foreach(msg -> {
            Safe.Chain.begin(list).foreach(messagePO -> {
                if(isSameMsg(messagePO, msg)){
                    // 获取本地存储的ID
                    msg.setId(messagePO.getId());
                    if(!TextUtils.isEmpty(messagePO.getExt())){
                        // 获取原本地的Ext
                        Message.MessageExt originMessageExt = GsonUtil.fromJson(messagePO.getExt(), Message.MessageExt.class);
                        // 更新的MessageExt信息
                        originMessageExt.chatTypeId = msg.getMessageExt().chatTypeId;
                        originMessageExt.fromMe = msg.getMessageExt().fromMe;
                        originMessageExt.signature = msg.getMessageExt().signature;
                        originMessageExt.content = msg.getMessageExt().content;
                        originMessageExt.context = msg.getMessageExt().context;
                        // 如果引用消息的ext更新了，也需要同步更新过来
                        originMessageExt.templateName = msg.getMessageExt().templateName;
                        originMessageExt.quoteMsg = msg.getMessageExt().quoteMsg;
                        msg.setMessageExt(originMessageExt);
                    }
                }
            });
        });

        // The whole msgList is written back and announced as changed in a single batch.
        List<MessagePO> messagePOS = MessageConvert.messageToMsgPOList(mIdentifier, msgList);
        messageDAO.update(messagePOS);
        if(needPostEvent) {
            MsgSDK.getInstance(mIdentifier).getMsgService().postChangedEvent(msgList);
        }
    }

    public void updateMsgRefreshConv(Message message){
        Message updatedMsg = updateMessage(message);
        refreshConv(updatedMsg);
    }

    private void refreshConv(Message message){
        // A new ConversationUpdateNode is created for each call; the conversation is updated from
        // this single message.
        ConversationUpdateNode conversationUpdateNode = new ConversationUpdateNode(mContext, mIdentifier);
        conversationUpdateNode.updateConversationByMsg(message);
    }
}
