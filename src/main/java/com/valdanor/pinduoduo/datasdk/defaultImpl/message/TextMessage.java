/*
 * Text message type whose info is a JSON object with one content field, which is also used as the
 * summary. sendTextMessageWithAtQuote builds a type-0 message through
 * DefaultMessage.generateMessage. It then attaches an optional quoted message and mention list to
 * the message extension and hands the message to the SDK's message service.
 */
package com.valdanor.pinduoduo.datasdk.defaultImpl.message;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.BaseInfo;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.service.httpcall.model.RemoteMessage;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;

import java.util.List;

public class TextMessage extends DefaultMessage {

    @Override
    public JsonObject convertRemoteMsg(RemoteMessage remoteMessage) {
        // Keeps only the remote content, so info becomes an object holding just content and any
        // other remote info fields are dropped.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("content", remoteMessage.getContent());
        return jsonObject;
    }


    @Override
    public String parseSummary() {
        TextInfo info = getInfo(TextInfo.class);
        if (info != null) {
            return info.content;
        } else {
            return getMessageExt().content;
        }
    }

    /**
     * 发送带@和引用的消息
     *
     * @param identifier    身份标识
     * @param convId        会话id
     * @param content       消息内容
     * @param quoteMessage  当前消息引用的消息
     * @param mentionUsers  当前消息@用户
     */
    public static void sendTextMessageWithAtQuote(String identifier,
                                                  String convId,
                                                  String fromUniqueId,
                                                  String toUniqueId,
                                                  String content,
                                                  Message quoteMessage,
                                                  List<Message.MentionUser> mentionUsers) {
        JsonObject textInfoJson = new JsonObject();
        textInfoJson.addProperty("content", content);
        // Type 0 is the type this method uses for text. The type-based factory inside
        // generateMessage picks the concrete class for it.
        Message message = DefaultMessage.generateMessage(identifier, 0, convId, fromUniqueId, toUniqueId, textInfoJson);
        if (quoteMessage != null) {
            // Round-trips through JSON to get a JsonObject copy. With default Gson settings the
            // transient parsed info is skipped, so infoObj and the other fields carry the content.
            message.getMessageExt().quoteMsg = GsonUtil.fromJson(GsonUtil.toJson(quoteMessage), JsonObject.class);
        }
        if (mentionUsers != null && mentionUsers.size() > 0) {
            JsonArray mentionUserCollection = new JsonArray();
            for (int i = 0; i < mentionUsers.size(); i++) {
                mentionUserCollection.add(GsonUtil.fromJson(GsonUtil.toJson(mentionUsers.get(i)), JsonObject.class));
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("mention_users", mentionUserCollection);
            // Replaces any existing context, and the key mention_users matches the field in
            // Message.MessageContext. A null or empty list leaves context as it was.
            message.getMessageExt().context = jsonObject;
        }
        // Sending goes through the message service of the SDK instance for identifier. This method
        // returns nothing and reports no result.
        MsgSDK.getInstance(identifier).getMsgService().sendMessage(message);
    }

    @Keep
    public static class TextInfo implements BaseInfo {
        public String content;
    }
}
