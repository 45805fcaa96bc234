/*
 * Copies messages to and from TempMessagePO, where the Message id is stored in localId; info and
 * ext are stored as JSON strings. Unlike MessageConvert, it stores toUniqueId as given and does
 * not rewrite it for identifier conversations.
 */
package com.valdanor.pinduoduo.datasdk.model.convert;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.valdanor.pinduoduo.datasdk.dbOrm.po.TempMessagePO;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;

public class TempMessageConvert {

    public static TempMessagePO msgToTempMsgPO(Message message) {
        if (message == null) {
            return null;
        }
        TempMessagePO tempMessagePO = new TempMessagePO();
        // The Message's local id goes into localId, and tempMsgPOToMsg copies it back into id.
        tempMessagePO.setLocalId(message.getId());
        tempMessagePO.setMsgId(message.getMsgId());
        tempMessagePO.setClientMsgId(message.getClientMsgId());
        tempMessagePO.setType(message.getType());
        tempMessagePO.setFromUniqueId(message.getFromUniqueId());
        tempMessagePO.setToUniqueId(message.getToUniqueId());
        tempMessagePO.setTime(message.getTime());
        tempMessagePO.setStatus(message.getStatus());
        tempMessagePO.setInfo(GsonUtil.toJson(message.getInfo()));
        tempMessagePO.setSummary(message.getSummary());
        // The ext is serialized even when null; the column then holds whatever GsonUtil.toJson
        // returns for null.
        tempMessagePO.setExt(GsonUtil.toJson(message.getMessageExt()));
        return tempMessagePO;
    }

    public static Message tempMsgPOToMsg(String uniqueId, TempMessagePO tempMessagePO) {
        if (tempMessagePO == null) {
            return null;
        }

        // The message subclass comes from createMessage using the stored type. A null row returns
        // null.
        Message message = Message.createMessage(uniqueId, tempMessagePO.getType());
        message.setId(tempMessagePO.getLocalId());
        message.setMsgId(tempMessagePO.getMsgId());
        message.setClientMsgId(tempMessagePO.getClientMsgId());
        message.setType(tempMessagePO.getType());
        message.setFromUniqueId(tempMessagePO.getFromUniqueId());
        message.setToUniqueId(tempMessagePO.getToUniqueId());
        message.setTime(tempMessagePO.getTime());
        message.setStatus(tempMessagePO.getStatus());
        message.setInfo(GsonUtil.fromJson(tempMessagePO.getInfo(), JsonObject.class));
        message.setSummary(tempMessagePO.getSummary());
        // A null or empty ext column keeps the ext that createMessage made; the info column is
        // parsed without this guard.
        if (!TextUtils.isEmpty(tempMessagePO.getExt())) {
            message.setMessageExt(GsonUtil.fromJson(tempMessagePO.getExt(), Message.MessageExt.class));
        }
        return message;
    }

}
