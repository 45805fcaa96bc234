/*
 * Turns SDK Message objects into ChatMessage wrappers and back. parseMessage picks a wrapper class
 * by the numeric message type, and each chosen parse returns null when the body does not match.
 * parseMessageList runs parseMessage over a list and keeps only non-null results whose isValid is
 * true. toMessageList unwraps ChatMessage items to their Message, skipping null items and null
 * messages.
 */
package com.valdanor.im.chatapi.model.message;

import androidx.annotation.NonNull;

import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageFactory {
    private static final String TAG = "ChatMessageFactory";

    /**
     * Returns null for a null message, for a type code with no case, or when the matched parser
     * rejects the body. For example, type 1004 with a TextBody gives null from
     * ChatImageMessage.parse.
     */
    public static ChatMessage parseMessage(Message msg){
        if (msg == null) return null;
        ChatMessage chatMessage;
        // Only the listed codes are handled. The mock order and new-conversation wrappers are
        // never produced here; they come from their own make methods.
        switch (msg.getMsgType()){
            case 0://TYPE_UNKNOWN
                Log.d(TAG, "TMessage.TYPE_UNKNOWN:==>" + msg);
                chatMessage = ChatUnknownMessage.parse(msg);//未知消息
                break;
            case 1003://商品信息
                Log.d(TAG, "TMessage.TYPE_CARD");
                chatMessage = ChatBralaRioMessage.parse(msg);//商品信息卡片
                break;
            case 1004://TYPE_IMAGE
                Log.d(TAG, "TMessage.TYPE_IMAGE");
                chatMessage = ChatImageMessage.parse(msg);//图片和视频消息
                break;
            case 1005://TYPE_FILE
                Log.d(TAG, "TMessage.TYPE_FILE");
                chatMessage = ChatFileMessage.parse(msg);//文件消息
                break;
            case 1007://TYPE_MERGE
                Log.d(TAG, "TMessage.TYPE_MERGE");
                chatMessage = ChatMergeMessage.parse(msg);//合并消息
                break;
            case 1008://TYPE_ANNOUNCE
                Log.d(TAG, "TMessage.TYPE_ANNOUNCE");
                chatMessage = ChatKttGroupAnnounceMessage.parse(msg);//群公告
                break;
            case 1009://TYPE_CENTER_CARD，商品信息卡片
                Log.d(TAG, "TMessage.TYPE_CENTER_CARD");
                chatMessage =  ChatKttCenterCardMessage.parse(msg);//商品信息卡片
                break;
            case 1010://TYPE_RICH_TEXT, 富文本消息 (KttRichTextBody)
                Log.d(TAG, "TMessage.TYPE_RICH_TEXT");
                chatMessage =  ChatKttRichTextMessage.parse(msg);//富文本消息
                break;
            case 1011://TYPE_REMIND_ADD_MATERIAL
                Log.d(TAG, "TMessage.TYPE_REMIND_ADD_MATERIAL");
                chatMessage = ChatKttRemindMessage.parse(msg);//提醒消息（提醒商家回卡片）
                break;
            case 1001://TYPE_TEXT
                Log.d(TAG, "TMessage.TYPE_TEXT");
                chatMessage = ChatTextMessage.parse(msg);
                break;
            case 1501://TYPE_PROMPT，温馨提示
                Log.d(TAG, "TMessage.TYPE_PROMPT");
                chatMessage = PromptMessage.parse(msg);//温馨提示
                break;
            case 2003://TYPE_GROUP_SETTING
                Log.d(TAG, "TMessage.TYPE_GROUP_SETTING");
                chatMessage = ChatGroupSettingMessage.parse(msg);
                break;
            // Any code without a case is logged at warning level and gives null.
            default:
                chatMessage = null;
                Log.w(TAG, "return null, msg:" + msg);
                break;
        }
        return chatMessage;
    }


    @NonNull
    public static List<ChatMessage> parseMessageList(List<Message> sourceList) {
        List<ChatMessage> targetList = new ArrayList<>();
        // Returns a new empty list, not null, when CollectionUtils.isEmpty reports the source as
        // empty, in line with the @NonNull return.
        if (CollectionUtils.isEmpty(sourceList)) return targetList;
        for (Message source : sourceList){
            ChatMessage target = ChatMessageFactory.parseMessage(source);
            Log.d(TAG, String.format("localId:%d, body:%s", source.getLocalSortId(),
                    source.getBody()));
            // Items keep their source order. An item that parses to null or fails isValid is
            // dropped and logged, so the result can be shorter than the input.
            if (target != null && target.isValid()){
                targetList.add(target);
            } else {
                Log.w(TAG, "parseMessageList, item:" + target);
            }
        }
        return targetList;
    }

    /**
     * 转换为消息列表
     * @param targetList
     * @return
     */
    public static List<Message> toMessageList(List<ChatMessage> targetList){
        List<Message> sourceList = new ArrayList<>();
        if (CollectionUtils.isEmpty(targetList)) return sourceList;
        for (ChatMessage target : targetList) {
            // Null wrappers and wrappers without a Message are skipped, so the result can be
            // shorter than targetList.
            if (target == null || target.getMessage() == null) continue;
            sourceList.add(target.getMessage());
        }
        return sourceList;
    }
}
