/*
 * Static helpers that route chat calls to the right MsgSDK instance. A session id is decoded with
 * UserV2.decodeToUser and sorted three ways, single chat, group chat or anything else, and the
 * last case always lands on the customer single-chat instance; each branch fetches MsgSDK by that
 * conversation type's identifier. The send helpers encode the sender through GlobalConfig, build
 * the message with MessageBuilderUtils and hand it to the message service chosen from the
 * recipient id to, while sid travels inside the message. No service is stored here, so each call
 * looks it up again.
 */
package com.valdanor.im.sdk.pdd_main;

import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.Preconditions;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.msg_body.FileBody;
import com.valdanor.im.sdk.model.msg_body.ImageBody;
import com.valdanor.im.sdk.model.msg_body.TextBody;
import com.valdanor.im.sdk.pdd_main.config.GlobalConfig;
import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.im.sdk.pdd_main.subConv.ChatCustomerSingleConversation;
import com.valdanor.im.sdk.pdd_main.subConv.ChatGroupConversation;
import com.valdanor.im.sdk.pdd_main.subConv.ChatSingleConversation;
import com.valdanor.im.sdk.pdd_main.submsg.MessageBuilderUtils;
import com.valdanor.im.sdk.pdd_main.submsg.VideoMessage;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.service.IConversationService;
import com.valdanor.pinduoduo.datasdk.service.IGroupMemberService;
import com.valdanor.pinduoduo.datasdk.service.IMessageService;

public class PddImSdkUtils {

    private static final String TAG = "PddImSdkUtils";

    /**
     * Throws if sid is null; a sid that decodes as neither single nor group chat gets the customer
     * conversation service.
     */
    public static IConversationService getConvService(@NonNull String sid) {
        Preconditions.checkNotNull(sid);
        UserV2 user = UserV2.decodeToUser(sid);


        if (user.isSingleChat()) {
            return getSingleConvService();
        } else if (user.isGroupChat()) {
            return getGroupConvService();
        } else {
            return getCustomerSingleConvService();
        }
    }


    /**
     * Same three-way split as getConvService, returning the identifier that getInstance is called
     * with for that branch.
     */
    public static String getIdentifier(String sid) {
        Preconditions.checkNotNull(sid);
        UserV2 user = UserV2.decodeToUser(sid);
        if (user.isSingleChat()) {
            return ChatSingleConversation.get().getIdentifier();
        } else if (user.isGroupChat()) {
            return ChatGroupConversation.get().getIdentifier();
        } else {
            return ChatCustomerSingleConversation.get().getIdentifier();
        }
    }


    /**
     * Routes by the message's own sid.
     */
    public static IMessageService getMessageService(@NonNull Message message) {
        return getMessageService(message.getSid());
    }

    /**
     * The service is chosen from sid and the message is resent as given, with no sender
     * re-encoding.
     */
    public static void resendMessage(@NonNull String sid, com.valdanor.pinduoduo.datasdk.model.Message msg) {
        Log.i(TAG, "resendMessage, pddMessage:%s", msg);
        getMessageService(sid).reSendMessage(msg);
    }

    public static void sendImageMessage(@NonNull String sid, @NonNull Message.ChatType chatType,
                                        String from, String to,
                                        String duoId, ImageBody imageBody) {
        Log.i(TAG, "sendImageMessage, chatType:%s, from:%s, to:%s", chatType, from, to);
        String encodeFrom = getEncodeFrom(sid, from);
        // Which service sends is decided by decoding to, not sid; sid and the encoded sender only
        // go into the built message.
        getMessageService(to).sendMessage(MessageBuilderUtils.generateImageMessage(sid, encodeFrom, to, duoId, imageBody));
    }

    public static void sendTextMessage(@NonNull String sid, @NonNull Message.ChatType chatType,
                                       String from, String to,
                                       String duoId, TextBody textBody) {
        Log.i(TAG, "sendTextMessage, chatType:%s, from:%s, to:%s", chatType, from, to);
        String encodeFrom = getEncodeFrom(sid, from);
        getMessageService(to).sendMessage(MessageBuilderUtils.generateTextMessageWithAt(sid, encodeFrom, to, duoId, textBody));
    }

    public static void sendVideoMessage(@NonNull String sid, @NonNull Message.ChatType chatType,
                                        String from, String to,
                                        String duoId, FileBody msgBody) {
        Log.i(TAG, "sendVideoMessage, chatType:%s, from:%s, to:%s", chatType, from, to);
        IMessageService service = getMessageService(to);

        // Sessions whose sid contains _kttSingle_ get videos as text: the body is reduced to
        // simple video info, turned into a mini-program payload string and sent through
        // sendTextMessage, which encodes the sender itself; other sessions send a real video
        // message.
        if (sid.contains("_kttSingle_")) {
            VideoMessage.VideoInfoEntity msgInfo = VideoMessage.VideoInfoEntity.getSimpleInfo(msgBody);
            VideoMessage.MiniProgramVideoInfo miniProgramVideoInfo = VideoMessage.MiniProgramVideoInfo.from(msgInfo);
            String videoContent = miniProgramVideoInfo.toString();
            sendTextMessage(sid, chatType, from, to, duoId, new TextBody(videoContent));
        } else {
            String encodeFrom = getEncodeFrom(sid, from);
            service.sendMessage(MessageBuilderUtils.generateVideoMessage(sid, encodeFrom, to, duoId, msgBody));
        }

    }

    /**
     * Single chat is tested first, so a decoded user that reports both single and group is treated
     * as single.
     */
    public static IMessageService getMessageService(@NonNull String sid) {
        Preconditions.checkNotNull(sid);
        UserV2 user = UserV2.decodeToUser(sid);
        if (user.isSingleChat()) {
            return getSingleMessageService();
        } else if (user.isGroupChat()) {
            return getGroupMessageService();
        } else {
            return getCustomerMessageService();
        }
    }


    /**
     * The customer, group and single getters all follow one pattern: resolve the conversation
     * type's identifier, then take the service from its MsgSDK instance.
     */
    public static IMessageService getCustomerMessageService() {
        return MsgSDK.getInstance(ChatCustomerSingleConversation.get().getIdentifier()).getMsgService();
    }

    public static IConversationService getCustomerSingleConvService() {
        return MsgSDK.getInstance(ChatCustomerSingleConversation.get().getIdentifier()).getConvService();
    }


    /**
     * GlobalConfig decides per sid how the sender uid is written into outgoing messages.
     */
    public static String getEncodeFrom(@NonNull String sid, String fromUid) {
        return GlobalConfig.get().getEncodeFromWhenSendMsg(sid, fromUid);
    }

    public static IConversationService getGroupConvService() {
        return MsgSDK.getInstance(ChatGroupConversation.get().getIdentifier()).getConvService();
    }


    public static IGroupMemberService getGroupMemberService() {
        return MsgSDK.getInstance(ChatGroupConversation.get().getIdentifier()).getGroupMemberService();
    }


    public static IMessageService getGroupMessageService() {
        return MsgSDK.getInstance(ChatGroupConversation.get().getIdentifier()).getMsgService();
    }


    /**
     * Looks the config up by sid as a unique id, unlike the identifier-based lookups used by the
     * service getters.
     */
    public static String getSelfUid(@NonNull String sid) {
        return GlobalConfig.get().getConfigByUniqueId(sid).getCurrentUid();
    }


    public static IConversationService getSingleConvService() {
        return MsgSDK.getInstance(ChatSingleConversation.get().getIdentifier()).getConvService();
    }


    public static IMessageService getSingleMessageService() {
        return MsgSDK.getInstance(ChatSingleConversation.get().getIdentifier()).getMsgService();
    }


}
