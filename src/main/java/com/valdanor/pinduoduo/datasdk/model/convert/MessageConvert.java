/*
 * Converts messages among three forms: the MessagePO database row, the Message model, and the
 * RemoteMessage exchanged with the server. Row conversion copies columns directly and keeps
 * everything else in the JSON ext column. For identifier conversations, as decided by MsgOpenPoint
 * for the uniqueId, the row's toUniqueId holds the conversation id from MsgHelper, while the real
 * recipient is saved in ext.originToUniqueId and restored on read. Remote conversion passes users
 * through User's pipe format and recurses into a quoted message. syncMsgConvertToMessage builds a
 * Message from server data, marking it with status 1 and the given sync type.
 */
package com.valdanor.pinduoduo.datasdk.model.convert;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.valdanor.pinduoduo.basekit.util.JsonUtil;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.MessagePO;
import com.valdanor.pinduoduo.datasdk.defaultImpl.message.DefaultMessage;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.pinduoduo.datasdk.service.helper.MsgHelper;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;
import com.valdanor.pinduoduo.datasdk.service.httpcall.model.RemoteMessage;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;
import com.valdanor.pinduoduo.datasdk.util.Safe;

import java.util.List;

public class MessageConvert {

    /**
     * The message subclass comes from Message.createMessage using the row's type, so the type
     * column picks which kind is built. A null row returns null.
     */
    public static Message messagePOToMsg(String uniqueId, MessagePO messagePO) {
        if (messagePO == null) {
            return null;
        }
        Message message = Message.createMessage(uniqueId, messagePO.getType());
        message.setId(messagePO.getId());
        message.setMsgId(messagePO.getMsgId());
        message.setClientMsgId(messagePO.getClientMsgId());
        message.setType(messagePO.getType());
        message.setFromUniqueId(messagePO.getFromUniqueId());
        message.setToUniqueId(messagePO.getToUniqueId());
        message.setTime(messagePO.getTime());
        message.setStatus(messagePO.getStatus());
        // The info column is parsed whether or not it is empty; only ext is guarded.
        message.setInfo(GsonUtil.fromJson(messagePO.getInfo(), JsonObject.class));
        message.setSummary(messagePO.getSummary());
        if (!TextUtils.isEmpty(messagePO.getExt())) {
            message.setMessageExt(GsonUtil.fromJson(messagePO.getExt(), Message.MessageExt.class));
            // Puts back the recipient saved by messageToMsgPO. This only runs when ext is present,
            // so a row without ext keeps the conversation id as its toUniqueId.
            if (MsgSDK.getInstance(uniqueId).getMsgOpenPoint().isIdentifierConvId(uniqueId)) {
                message.setToUniqueId(message.getMessageExt().originToUniqueId);
            }
        }
        return message;
    }

    public static List<Message> messagePOToMsgList(String uniqueId, List<MessagePO> messagePOList) {
        return Safe.Chain.begin(messagePOList)
            .map(messagePO -> messagePOToMsg(uniqueId, messagePO))
            .toList();
    }

    public static MessagePO messageToMsgPO(String uniqueId, Message message) {
        if (message == null) {
            return null;
        }

        MessagePO messagePO = new MessagePO();
        messagePO.setId(message.getId());
        messagePO.setMsgId(message.getMsgId());
        messagePO.setClientMsgId(message.getClientMsgId());
        messagePO.setType(message.getType());
        messagePO.setFromUniqueId(message.getFromUniqueId());
        // originToUniqueId is filled before ext is serialized below, so the stored ext JSON
        // carries the original recipient. This changes the passed message's ext.
        if (MsgSDK.getInstance(uniqueId).getMsgOpenPoint().isIdentifierConvId(uniqueId)) {
            messagePO.setToUniqueId(MsgHelper.getMsgConvUniqueId(uniqueId, message));
            message.getMessageExt().originToUniqueId = message.getToUniqueId();
        } else {
            messagePO.setToUniqueId(message.getToUniqueId());
        }
        messagePO.setTime(message.getTime());
        messagePO.setStatus(message.getStatus());
        messagePO.setInfo(GsonUtil.toJson(message.getInfo()));
        messagePO.setSummary(message.getSummary());
        messagePO.setExt(GsonUtil.toJson(message.getMessageExt()));
        return messagePO;
    }


    public static List<MessagePO> messageToMsgPOList(String uniqueId, List<Message> messageList) {
        return Safe.Chain.begin(messageList)
            .map(message -> messageToMsgPO(uniqueId, message))
            .toList();
    }


    /**
     * No null check: message and its ext must be non-null. Type 0 sends only the "content" string
     * from info and no info object; other types send the full info, and type 1 also sends
     * ext.content when it is non-empty.
     */
    public static RemoteMessage messageToRemoteMsg(Message message) {
        RemoteMessage remoteMsg = new RemoteMessage();
        remoteMsg.setType(message.getType());
        remoteMsg.setMsgId(message.getMsgId());
        remoteMsg.setClientMsgId(message.getClientMsgId());
        // The ids are decoded with User.decodeToUser, so a malformed id becomes a User with null
        // fields rather than an error.
        remoteMsg.setFrom(User.decodeToUser(message.getFromUniqueId()));
        remoteMsg.setTo(User.decodeToUser(message.getToUniqueId()));
        remoteMsg.setTs(String.valueOf(message.getTime()));
        if (message.getType() == 0) {
            remoteMsg.setContent(JsonUtil.optString(message.getInfo(), "content"));
        } else {
            remoteMsg.setInfo(message.getInfo());
            if (message.getType() == 1) {
                if (!TextUtils.isEmpty(message.getMessageExt().content)) {
                    remoteMsg.setContent(message.getMessageExt().content);
                }
            }
        }
        remoteMsg.setContext(message.getMessageExt().context);
        remoteMsg.setTemplateName(message.getMessageExt().templateName);
        remoteMsg.setSignature(message.getMessageExt().signature);
        remoteMsg.setConvId(message.getMessageExt().convId);
        remoteMsg.setHistoryMessage(message.getMessageExt().historyMessage);
        // The quote is stored as a JsonObject of a Message. It is parsed as DefaultMessage,
        // converted by this same method, then round-tripped through JSON into a JsonObject; nested
        // quotes recurse the same way.
        if (message.getMessageExt().quoteMsg != null) {
            String remoteJsonStr = GsonUtil.toJson(messageToRemoteMsg(GsonUtil.fromJson(message.getMessageExt().quoteMsg, DefaultMessage.class)));
            remoteMsg.setQuoteMsg(GsonUtil.fromJson(remoteJsonStr, JsonObject.class));
        }
        remoteMsg.setFromMe(message.getMessageExt().fromMe);
        remoteMsg.setChatTypeId(message.getMessageExt().chatTypeId);
        return remoteMsg;
    }

    /**
     * Returns defaultTime for a null, empty or unparsable ts, and logs only the parse failure.
     * Example: "42" gives 42, and "abc" gives the default.
     */
    public static long parseLong(String ts, long defaultTime) {
        try {
            if (!TextUtils.isEmpty(ts)) {
                return Long.parseLong(ts);
            }
        } catch (NumberFormatException e) {
            SDKLog.e("MessageConvert", e.getMessage());
        }
        return defaultTime;

    }

    /**
     * Every message built here gets status 1, and its time falls back to 0 when ts is missing or
     * bad. Info and all ext fields are filled before the summary is computed on the last step.
     */
    public static Message syncMsgConvertToMessage(RemoteMessage remoteMessage, String uniqueId,
        int dataSDKSyncType) {
        Message message = Message.createMessage(uniqueId, remoteMessage.getType());
        message.setType(remoteMessage.getType());
        message.setMsgId(remoteMessage.getMsgId());
        message.setClientMsgId(remoteMessage.getClientMsgId());
        message.setFromUniqueId(remoteMessage.getUniqueFrom(uniqueId));
        message.setToUniqueId(remoteMessage.getUniqueTo(uniqueId));
        message.setTime(parseLong(remoteMessage.getTs(), 0L));
        message.setStatus(1);
        message.setInfo(message.convertRemoteMsg(remoteMessage));
        message.getMessageExt().dataSDKSyncType = dataSDKSyncType;
        message.getMessageExt().chatTypeId = remoteMessage.getChatTypeId();
        message.getMessageExt().content = remoteMessage.getContent();
        message.getMessageExt().context = remoteMessage.getContext();
        message.getMessageExt().templateName = remoteMessage.getTemplateName();
        message.getMessageExt().signature = remoteMessage.getSignature();
        message.getMessageExt().convId = remoteMessage.getConvId();
        message.getMessageExt().historyMessage = remoteMessage.getHistoryMessage();
        // The quote is converted recursively with the same uniqueId and sync type, and stored as
        // the JsonObject form of a Message, which is the form messageToRemoteMsg reads back as
        // DefaultMessage.
        if (remoteMessage.getQuoteMsg() != null) {
            RemoteMessage quote = GsonUtil.fromJson(remoteMessage.getQuoteMsg(), RemoteMessage.class);
            Message quoteMessage = syncMsgConvertToMessage(quote, uniqueId, dataSDKSyncType);
            message.getMessageExt().quoteMsg = GsonUtil.fromJson(GsonUtil.toJson(quoteMessage), JsonObject.class);
        }
        message.getMessageExt().fromMe = remoteMessage.isFromMe();
        message.setSummary(message.parseSummary());
        return message;
    }

    /**
     * Same conversion, with the sync type fixed at 1.
     */
    public static Message remoteMessageToMessage(RemoteMessage remoteMessage, String uniqueId) {
        return syncMsgConvertToMessage(remoteMessage, uniqueId, 1);
    }

}
