/*
 * Builds outgoing chat messages and reads mention data back from them. generateMessage is the
 * common path: it creates the Message subclass for a type code, fills in sender, recipient,
 * conversation id, time and info, and last sets the summary from that subclass's parseSummary. The
 * text, image and video builders each assemble an info JSON, call generateMessage, and then add
 * extras such as mentions, a quoted message or a local file path. convertAtUids writes mentions
 * into the extension context under mention_users and mention_all, and isAtAll and parseAtUids read
 * those same keys back.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.valdanor.im.sdk.model.msg_body.FileBody;
import com.valdanor.im.sdk.model.msg_body.ImageBody;
import com.valdanor.im.sdk.model.msg_body.TextBody;
import com.valdanor.im.sdk.pdd_main.Size;
import com.valdanor.im.sdk.pdd_main.config.GlobalConfig;
import com.valdanor.im.sdk.pdd_main.model.AtUser;
import com.valdanor.im.sdk.utils.CollectionUtils;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageBuilderUtils {
    private static final String TAG = "MessageBuilderUtils";
    private static final String KEY_MENTION_USERS = "mention_users";
    private static final String KEY_MENTION_ALL = "mention_all";

    /**
     * Every uid except "*" becomes an AtUser with the fixed user type "18", while "*" only sets
     * the flag; for example, ["a","*","b"] gives two mention_users entries and mention_all true,
     * and duplicate uids are kept.
     */
    public static Message.MessageExt convertAtUids(@NonNull List<String> atUids) {
        Message.MessageExt ext = new Message.MessageExt();
        JsonObject object = new JsonObject();

        boolean atAll = false;
        List<AtUser> atUsers = new ArrayList<>();
        for (String uid : atUids) {
            // "*" 表示@所有人
            if (TextUtils.equals(uid, "*")) {
                atAll = true;
            } else {
                AtUser atUser = new AtUser();
                atUser.setUid(uid);
                atUser.setUserType("18");
                atUsers.add(atUser);
            }
        }
        // Round-trips the users through a JSON string to get a JsonArray; an empty list becomes an
        // empty array, and mention_all is written even when false.
        String atUsersJson = GsonUtil.toJson(atUsers);
        JsonParser jsonParser = new JsonParser();
        JsonArray jsonArray = jsonParser.parse(atUsersJson).getAsJsonArray();

        object.add(KEY_MENTION_USERS, jsonArray);
        object.addProperty(KEY_MENTION_ALL, atAll);

        // Returns a fresh extension in which only context is set.
        ext.context = object;
        return ext;
    }

    public static Message generateMessage(String message_identifier, int type, String convid, String form_uniqueId,
                                          String to_uniqueId, String single_to_uniqueId, JsonObject info) {
        Message message = SubMessageCreator.createMsgByType(type);
        message.setType(type);
        message.setFromUniqueId(form_uniqueId);

        // The sender's config for message_identifier decides the recipient: single-chat configs
        // use single_to_uniqueId, and all others use to_uniqueId.
        if(GlobalConfig.get().getConfigByIdentifier(message_identifier).isKttSingleChatConfig()){
            message.setToUniqueId(single_to_uniqueId);
        }else {
            message.setToUniqueId(to_uniqueId);
        }

        // convid is written only when it is non-empty; otherwise the extension keeps its default
        // convId.
        if (!TextUtils.isEmpty(convid)) {
            message.getMessageExt().convId = convid;
        }

        // Integer division by 1000 truncates, so for example 5999 becomes 5.
        message.setTime(TimeStamp.getRealLocalTimeV2() / 1000L);

        if (info != null) {
            message.setInfo(info);
        }

        // Runs after info is set because the subclass's parseSummary reads from the filled
        // message.
        message.setSummary(message.parseSummary());
        return message;
    }

    public static Message generateTextMessageWithAt(@NonNull String message_identifier,String form_uniqueId, String to_uniqueId, String single_to_uniqueId, TextBody textBody){
        JsonObject info = new JsonObject();
        info.addProperty("content", textBody.getText());

        List<String> atUids = textBody.getAtUids();

        // to_uniqueId is passed as the conversation id as well as the recipient, and 0 is the type
        // code used for text.
        Message message = generateMessage(message_identifier, 0, to_uniqueId, form_uniqueId, to_uniqueId, single_to_uniqueId, info);
        if (!CollectionUtils.isEmpty(atUids)) {
            // setMessageExt swaps in the extension built by convertAtUids, which holds the mention
            // context.
            Message.MessageExt messageExt = MessageBuilderUtils.convertAtUids(atUids);
            message.setMessageExt(messageExt);
        }

        // 引用，连同引用消息一起写在消息体中，再取出来
        if (textBody.getQuoteMsg() != null) {
            Message pddMessage = textBody.getQuoteMsg().getPddMessage();
            // Serializing and reparsing turns the quoted Message into a plain JsonObject tree.
            message.getMessageExt().quoteMsg = GsonUtil.fromJson(GsonUtil.toJson(pddMessage), JsonObject.class);
        }
        return message;
    }

    public static Message generateImageMessage(@NonNull String message_identifier,String form_uniqueId, String to_uniqueId,String single_to_uniqueId, ImageBody imageBody){
        JsonObject info = new JsonObject();
        String path = imageBody.getFile().getPath();
        // Size reads the image dimensions from the local path.
        Size size = new Size(path);
        info.addProperty("height", size.getHeight());
        info.addProperty("width", size.getWidth());
        info.addProperty("image_url", path);
        // Size is stored in kilobytes using integer division, so 2047 bytes becomes 1.
        info.addProperty("image_size", imageBody.getFile().length()/1024);
        Message message = generateMessage(message_identifier, 1, to_uniqueId, form_uniqueId, to_uniqueId, single_to_uniqueId, info);
        // 设置图片本地路径
        message.getMessageExt().msgImgLocalPath = path;
        return message;
    }

    public static Message generateVideoMessage(@NonNull String message_identifier,String form_uniqueId, String to_uniqueId,String single_to_uniqueId, FileBody fileBody){
        JsonObject info;
        VideoMessage.VideoInfoEntity videoInfo = VideoMessage.VideoInfoEntity.getSimpleInfo(fileBody);
        // When the file gives no video info, the method returns null and no message is built, so
        // callers must check for null.
        if (videoInfo == null) {
            return null;
        }
        // Round-trips the video info through JSON so that it can serve as the message info object.
        info = GsonUtil.fromJson(GsonUtil.toJson(videoInfo), JsonObject.class);
        Message message = MessageBuilderUtils.generateMessage(message_identifier, 14, to_uniqueId, form_uniqueId, to_uniqueId, single_to_uniqueId, info);
        // 设置视频本地路径
        message.getMessageExt().msgVideoLocalPath = videoInfo.getLocalPath();
        return message;
    }

    public static boolean isAtAll(Message.MessageExt ext) {
        // A missing extension, context or key all read as not mentioning everyone.
        if (ext == null || ext.context == null || !ext.context.has(KEY_MENTION_ALL)) {
            return false;
        }
        // mention_all 总是被写入，需要判断其值
        JsonElement mentionAll = ext.context.get(KEY_MENTION_ALL);
        // With Gson, a string primitive "true" also reads as true, while numbers and other strings
        // read as false.
        return mentionAll != null && mentionAll.isJsonPrimitive() && mentionAll.getAsBoolean();
    }

    public static List<String> parseAtUids(Message.MessageExt ext) {
        List<String> atUids = null;
        if (ext != null && ext.context != null) {
            JsonElement jsonElement = ext.context.get(KEY_MENTION_USERS);
            // A missing key returns null, not an empty list.
            if (jsonElement == null) {
                return null;
            }
            // getAsJsonArray throws if mention_users holds a non-array value.
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            atUids = new ArrayList<>();
            List<AtUser> atUsers = GsonUtil.fromJson(jsonArray, new TypeToken<List<AtUser>>() {
            }.getType());
            // An empty or unparseable array also returns null, so every no-mention case gives null
            // and never an empty list.
            if (CollectionUtils.isEmpty(atUsers)) {
                return null;
            }
            for (AtUser atUser : atUsers) {
                atUids.add(atUser.getUid());
            }
        }
        return atUids;
    }

}
