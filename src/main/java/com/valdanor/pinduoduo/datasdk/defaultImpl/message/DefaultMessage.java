/*
 * Supplies the fallback message type and two static factories. generateMessage builds an outgoing
 * message from raw fields. remoteJsonToLocalMsg maps server JSON to a local message by way of
 * RemoteMessage. Its overrides pass the remote info on unchanged, hand the message straight back
 * from prepare, count it as unread and show a fixed placeholder summary.
 */
package com.valdanor.pinduoduo.datasdk.defaultImpl.message;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.model.convert.MessageConvert;
import com.valdanor.pinduoduo.datasdk.service.httpcall.model.RemoteMessage;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;

public class DefaultMessage extends Message {

    /**
     * 通过映射关系生成自定义消息或者文本消息
     *
     * @param identifier 身份标识
     * @param msgType    消息类型
     * @param convId     会话id
     * @param content    消息内容
     * @return Message
     */
    public static Message generateMessage(String identifier, int msgType, String convId, String fromUniqueId, String toUniqueId, JsonObject content) {
        Message message = Message.createMessage(identifier, msgType);
        // Sets the type again on whatever the type-based factory returned, so the field equals
        // msgType whatever the factory set.
        message.setType(msgType);
        message.setFromUniqueId(fromUniqueId);
        message.setToUniqueId(toUniqueId);
        // Integer division by 1000 truncates, so a reading of 12345678 is stored as 12345.
        message.setTime(TimeStamp.getRealLocalTimeV2() / 1000);
        // A null content leaves any info the factory set in place. setInfo also drops the cached
        // parsed info.
        if (content != null) {
            message.setInfo(content);
        }
        if (!TextUtils.isEmpty(convId)) {
            message.getMessageExt().convId = convId;
        }
        // Runs last because subclasses such as TextMessage read the info set above when building
        // the summary.
        message.setSummary(message.parseSummary());
        return message;
    }

    /**
     * 远端消息转换成本地消息
     *
     * @param identifier 账号信息
     * @param dataJson   消息JSONObject
     * @return Message
     */
    public static Message remoteJsonToLocalMsg(String identifier, JsonObject dataJson) {
        // Null input gives null rather than an empty message.
        if (dataJson == null) {
            return null;
        }
        RemoteMessage remoteMessage = GsonUtil.fromJson(dataJson, RemoteMessage.class);
        return MessageConvert.remoteMessageToMessage(remoteMessage, identifier);
    }

    /**
     * Passes on whatever remoteMessage.getInfo returns, unchanged.
     */
    @Override
    public JsonObject convertRemoteMsg(RemoteMessage remoteMessage) {
        return remoteMessage.getInfo();
    }

    @Override
    public String parseSummary() {
        // Fixed text, whatever the content holds.
        return "当前版本不支持该消息";
    }

    /**
     * Hands this message back through onSuccess on the calling thread, with no preprocessing and
     * no failure path.
     */
    @Override
    public void prepare(String identifier, ICallBack<Message> callBack) {
        callBack.onSuccess(this);
    }

    @Override
    public boolean showNameOnConversation() {
        return true;
    }

    @Override
    public boolean showUnread() {
        return true;
    }
}
