/*
 * Converts data-layer messages into the SDK message model. createMsgByType maps a numeric type to
 * an empty subclass, and parseMessage uses that subclass's class so Gson can deserialize a JSON
 * object into the matching type; unlisted types fall back to KttDefaultMessage. from turns a
 * stored message into an SDK message: it resolves sender, recipient, chat type and session id,
 * then switches on the type to build a body and an output msgType, and keeps the source message
 * attached. fromRemote does the same for RemoteMessage objects from HTTP calls but handles fewer
 * types. Merged-forward messages recurse through fromList or fromRemoteList, passing the user list
 * from the merge info.
 */
package com.valdanor.im.sdk.pdd_main.submsg;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.valdanor.im.common.utils.FileUtils;
import com.valdanor.im.common.utils.WrapperUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.im.sdk.model.contact.User;
import com.valdanor.im.sdk.model.msg_body.FileBody;
import com.valdanor.im.sdk.model.msg_body.ImageBody;
import com.valdanor.im.sdk.model.msg_body.KttAnnounceBody;
import com.valdanor.im.sdk.model.msg_body.BralaRioBody;
import com.valdanor.im.sdk.model.msg_body.KttCenterCardBody;
import com.valdanor.im.sdk.model.msg_body.KttCsRemindAddMaterialBody;
import com.valdanor.im.sdk.model.msg_body.KttRichTextBody;
import com.valdanor.im.sdk.model.msg_body.MergeBody;
import com.valdanor.im.sdk.model.msg_body.PromptBody;
import com.valdanor.im.sdk.model.msg_body.TextBody;
import com.valdanor.im.sdk.model.msg_body.UnknownMsgBody;
import com.valdanor.im.sdk.pdd_main.model.MergeUser;
import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.pinduoduo.datasdk.model.Message;
import com.valdanor.pinduoduo.datasdk.service.httpcall.model.RemoteMessage;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubMessageCreator {

    private static final String TAG = "SubMessageCreator";

    /**
     * Returns a fresh, empty instance; parseMessage only uses its runtime class. For example, type
     * 16 (SubMsgType.FILE) gives a FileMessage, while an unlisted type such as 2 gives
     * KttDefaultMessage.
     */
    public static Message createMsgByType(int msgType) {
        switch (msgType) {
            case 0: // text
                return new TextMessage();
            case 1: // image
                return new ImageMessage();
            case SubMsgType.FILE:
                return new FileMessage();
            case 14: // video
                return new VideoMessage();
            case 31: // system prompt
                return new SystemPromptMessage();
            case SubMsgType.MERGE:
                return new MergeMessage();
            case 64: // lego
                return new LegoMessage();
            case SubMsgType.KTT_CARD:
                return new BralaRioMessage();
            case SubMsgType.KTT_CENTER_CARD:
                return new KttCenterCardMessage();
            case SubMsgType.RICH_TEXT:
                return new KttRichTextMessage();
            case SubMsgType.GROUP_EVENT:
                return new GroupEventMessage();
            default:
                return new KttDefaultMessage();
        }
    }


    /**
     * The "type" member must be present, because Gson's get returns null for an absent member and
     * getAsInt is called on the result. Gson then fills the subclass chosen by createMsgByType, so
     * type 58 yields a MergeMessage, and the cast in from's MERGE branch depends on that.
     */
    public static Message parseMessage(@NonNull JsonObject jo) {
        int msgType = jo.get("type").getAsInt();
        Class<? extends Message> tClass = createMsgByType(msgType).getClass();
        return GsonUtil.fromJson(jo, tClass);
    }

    /**
     * Serializes the object to a JSON string and parses it back into a JsonObject tree.
     * TextMessage.prepare stores a rebuilt TextInfo this way.
     */
    public static JsonObject toJsonObject(Object object) {
        return GsonUtil.fromJson(GsonUtil.toJson(object), JsonObject.class);
    }

    /**
     * Without a user map, every sender is resolved through User.syncGetV2.
     */
    public static List<com.valdanor.im.sdk.model.Message> fromList(List<Message> list) {
        return fromList(list, null);
    }

    public static com.valdanor.im.sdk.model.Message from(Message message) {
        return from(message, null);
    }

    /**
     * Converts the list in order, one output per input. When a user map is given, it supplies
     * sender details for the nested messages of a merged forward.
     */
    public static List<com.valdanor.im.sdk.model.Message> fromList(List<Message> list, @Nullable Map<String, MergeUser> userMap) {
        List<com.valdanor.im.sdk.model.Message> messages = new ArrayList<>();
        for (Message message : list) {
            messages.add(from(message, userMap));
        }
        return messages;
    }

    /**
     * Fills the SDK message in a fixed order: ids, then sender, then recipient and session, then
     * status and time, then the type-specific body and msgType. The source message is attached
     * last through setPddMessage.
     */
    public static com.valdanor.im.sdk.model.Message from(Message pddMsg, @Nullable Map<String, MergeUser> userMap) {
        com.valdanor.im.sdk.model.Message message = new com.valdanor.im.sdk.model.Message();
        message.setLocalSortId(pddMsg.getId());

        // A missing server message id leaves mid unset. A non-numeric id is converted with the
        // default 0.
        if (!TextUtils.isEmpty(pddMsg.getMsgId())) {
            message.setMid(WrapperUtils.convertLong(pddMsg.getMsgId(), 0L));
        }
        String localUniqueId = pddMsg.getFromUniqueId();
        // If the user map holds the sender's unique id, that entry is used, which is how nested
        // entries of a merged forward get their senders. Otherwise User.syncGetV2 resolves the
        // sender.
        MergeUser mergeUser = null;
        if (userMap != null) {
            mergeUser = userMap.get(localUniqueId);
        }
        message.setFrom(mergeUser != null ? User.from(mergeUser) : User.syncGetV2(localUniqueId));

        // The recipient's unique id is decoded to tell single chats from group chats. In both
        // cases the session id is that unique id itself.
        UserV2 pddTo = UserV2.decodeToUser(pddMsg.getToUniqueId());
        if (pddTo.isSingleChat()) {
            message.setChatType(com.valdanor.im.sdk.model.Message.ChatType.SINGLE);
            message.setTo(new User(pddTo.getUid()));
            message.setSid(pddMsg.getToUniqueId());
        } else if (pddTo.isGroupChat()) {
            message.setChatType(com.valdanor.im.sdk.model.Message.ChatType.GROUP);
            message.setTo(new Group(pddTo.getUid()));
            message.setSid(pddMsg.getToUniqueId());
        } else {
            // A recipient that is neither single nor group is treated as a single chat. The
            // session id comes from the ext's convId, and a recipient is set only when the unique
            // id is non-empty.
            message.setChatType(com.valdanor.im.sdk.model.Message.ChatType.SINGLE);
            if (!TextUtils.isEmpty(pddMsg.getToUniqueId())) {
                message.setTo(User.syncGetV2(pddMsg.getToUniqueId()));
            }
            message.setSid(pddMsg.getMessageExt().convId);
        }
        Log.d(TAG, "from, pddMessage.getStatus:%s", pddMsg.getStatus());
        message.setStatus(com.valdanor.im.sdk.model.Message.Status.fromPddStatus(pddMsg.getStatus()));
        message.setTime(pddMsg.getTime());

        // Each listed branch sets both a body and an output msgType. Unlisted types reach the
        // default branch, which sets msgType 0 and an UnknownMsgBody holding the source type.
        int msgType = pddMsg.getType();
        switch (msgType) {
            case 0: {
                TextMessage pddTextMsg = (TextMessage) pddMsg;
                TextBody textBody = TextBody.from(pddTextMsg);
                // a text message may carry a mini program video and is then shown as a video
                VideoMessage.MiniProgramVideoInfo mpVideoInfo = VideoMessage.MiniProgramVideoInfo.parse(textBody.getText());
                // When parse returns null, the text stays a text body with msgType 1001. Otherwise
                // it becomes an ImageBody built from the video info, with msgType 1004, the same
                // value used for images and videos.
                if (mpVideoInfo != null) {
                    ImageBody videoBody = ImageBody.from(VideoMessage.VideoInfoEntity.from(mpVideoInfo));
                    message.setBody(videoBody);
                    message.setMsgType(1004);
                } else {
                    message.setBody(textBody);
                    message.setMsgType(1001);
                }
                break;
            }
            case 1: {
                ImageBody imageBody = ImageBody.from(pddMsg.getInfo(ImageMessage.ImageInfo.class));
                message.setBody(imageBody);
                // The URL is first filled from the ext content. A readable local file, if one
                // exists, then replaces both url and thumbnail.
                imageBody.tryFillUrl(pddMsg.getMessageExt().content);
                String localImagePath = pddMsg.getMessageExt().msgImgLocalPath;
                if (!TextUtils.isEmpty(localImagePath) && FileUtils.canRead(localImagePath)) {
                    imageBody.setUrl(localImagePath);
                    imageBody.setThumbnail(localImagePath);
                }
                message.setMsgType(1004);
                break;
            }
            case 14: {
                ImageBody videoBody = ImageBody.from(GsonUtil.fromJson(pddMsg.getInfo(), VideoMessage.VideoInfoEntity.class));
                message.setBody(videoBody);
                videoBody.tryFillUrl(pddMsg.getMessageExt().content);
                // Here a readable local image only replaces the thumbnail, and a readable local
                // video path replaces the video URL. Each override is skipped independently when
                // its file cannot be read.
                String localImagePath = pddMsg.getMessageExt().msgImgLocalPath;
                if (!TextUtils.isEmpty(localImagePath) && FileUtils.canRead(localImagePath)) {
                    videoBody.setThumbnail(localImagePath);
                }
                String localVideoPath = pddMsg.getMessageExt().msgVideoLocalPath;
                if (!TextUtils.isEmpty(localVideoPath) && FileUtils.canRead(localVideoPath)) {
                    videoBody.setVideoUrl(localVideoPath);
                }
                message.setMsgType(1004);
                break;
            }
            case SubMsgType.FILE: {
                FileBody fileBody = FileBody.from(pddMsg.getInfo(FileMessage.FileInfo.class));
                message.setBody(fileBody);
                // The local path is read from msgImgLocalPath, the same ext field used for images.
                // The File is attached only when that path is non-empty and readable.
                String filePath = pddMsg.getMessageExt().msgImgLocalPath;
                if (!TextUtils.isEmpty(filePath) && FileUtils.canRead(filePath)) {
                    fileBody.setFile(new File(filePath));
                }
                message.setMsgType(1005);
                break;
            }
            // System prompts and group events share one prompt body. Its text is whatever the
            // subclass's parseSummary returns.
            case 31:
            case SubMsgType.GROUP_EVENT: {
                PromptBody prompt = new PromptBody();
                prompt.setTextContent(pddMsg.parseSummary());
                message.setBody(prompt);
                message.setMsgType(1501);
                break;
            }
            // The three card branches parse the info JSON into their own info class and pass it,
            // with the message ext, to the body constructor.
            case SubMsgType.KTT_CARD: {
                BralaRioMessage.BralaRioInfo bralaRioInfo = GsonUtil.fromJson(pddMsg.getInfo(), BralaRioMessage.BralaRioInfo.class);
                Message.MessageExt ext = pddMsg.getMessageExt();
                BralaRioBody bralaRioBody = new BralaRioBody(bralaRioInfo, ext);
                message.setBody(bralaRioBody);
                message.setMsgType(1003);
                break;
            }
            case SubMsgType.KTT_CENTER_CARD: {
                KttCenterCardMessage.KttCenterCardInfo kttCenterCardInfo = GsonUtil.fromJson(pddMsg.getInfo(), KttCenterCardMessage.KttCenterCardInfo.class);
                Message.MessageExt ext = pddMsg.getMessageExt();
                KttCenterCardBody kttCenterCardBody = new KttCenterCardBody(kttCenterCardInfo, ext);
                message.setBody(kttCenterCardBody);
                message.setMsgType(1009);
                break;
            }
            case SubMsgType.RICH_TEXT: {
                KttRichTextMessage.KttRichTextInfo kttRichTextInfo = GsonUtil.fromJson(pddMsg.getInfo(), KttRichTextMessage.KttRichTextInfo.class);
                Message.MessageExt ext = pddMsg.getMessageExt();
                KttRichTextBody kttRichTextBody = new KttRichTextBody(kttRichTextInfo, ext);
                message.setBody(kttRichTextBody);
                message.setMsgType(1010);
                break;
            }
            // The merge info carries a title, the nested message list and a user list. The
            // MergeMessage parses the nested messages, and they are converted recursively with
            // that user list, so nested senders are looked up there first.
            case SubMsgType.MERGE: {
                MergeBody mergeBody = new MergeBody();
                MergeMessage.MergeInfo mergeInfo = GsonUtil.fromJson(pddMsg.getInfo(), MergeMessage.MergeInfo.class);
                mergeBody.setTitle(mergeInfo.title);
                List<Message> messageList = ((MergeMessage) pddMsg).parseMessageList(mergeInfo.msgList);
                mergeBody.setMessages(fromList(messageList, mergeInfo.parseUserList()));
                message.setBody(mergeBody);
                message.setMsgType(1007);
                break;
            }
            // Lego cards are distinguished by the ext's templateName.
            // "ktt_album_group_announcement" becomes an announcement body with msgType 1008; any
            // other template is read as a remind-add-material body with msgType 1011.
            case 64: {
                Message.MessageExt mext = pddMsg.getMessageExt();
                if (mext != null) {
                    Log.d(TAG, "from, LEGO_DYNAMIC_CARD.templateName:%s", mext.templateName);
                    if (TextUtils.equals(mext.templateName, "ktt_album_group_announcement")) {
                        LegoMessage.KttAlbumInfo albumInfo = GsonUtil.fromJson(pddMsg.getInfo(), LegoMessage.KttAlbumInfo.class);
                        KttAnnounceBody announceBody = new KttAnnounceBody(albumInfo);
                        message.setBody(announceBody);
                        message.setMsgType(1008);
                    } else {
                        LegoMessage.KttCsRemindAddMaterial remindAddMaterial = GsonUtil.fromJson(pddMsg.getInfo(), LegoMessage.KttCsRemindAddMaterial.class);
                        KttCsRemindAddMaterialBody remindAddMaterialBody = new KttCsRemindAddMaterialBody(remindAddMaterial, mext);
                        message.setBody(remindAddMaterialBody);
                        message.setMsgType(1011);
                    }
                }
                break;
            }
            default:
                message.setMsgType(0);
                UnknownMsgBody body = new UnknownMsgBody(msgType);
                message.setBody(body);
                break;
        }
        // Attached after the switch, so every branch, including the unknown one, keeps the source
        // message.
        message.setPddMessage(pddMsg);
        return message;
    }

    /**
     * Unlike from, this sets status RECEIVED and sets the time only when the string timestamp is
     * non-empty, converting it with default 0. The user map must be non-null, because get is
     * called on it directly.
     */
    public static com.valdanor.im.sdk.model.Message fromRemote(RemoteMessage remoteMsg, Map<String, MergeUser> userMap) {
        com.valdanor.im.sdk.model.Message message = new com.valdanor.im.sdk.model.Message();
        if (!TextUtils.isEmpty(remoteMsg.getMsgId())) {
            message.setMid(WrapperUtils.convertLong(remoteMsg.getMsgId(), 0L));
        }
        String fromUid = remoteMsg.getFrom().getUid();
        MergeUser mergeUser = userMap.get(fromUid);
        message.setFrom(mergeUser != null ? User.from(mergeUser) : User.syncGetV2(fromUid));
        message.setStatus(com.valdanor.im.sdk.model.Message.Status.RECEIVED);
        if (!TextUtils.isEmpty(remoteMsg.getTs())) {
            message.setTime(WrapperUtils.convertLong(remoteMsg.getTs(), 0L));
        }

        // For single and group chats, the session id is encoded from the recipient with an empty
        // prefix. Other recipients use the conversation id, and no recipient is set.
        if (UserV2.isSingleChat(remoteMsg.getTo())) {
            message.setChatType(com.valdanor.im.sdk.model.Message.ChatType.SINGLE);
            message.setTo(new User(remoteMsg.getTo().getUid()));
            message.setSid(com.valdanor.pinduoduo.datasdk.model.User.encodeToUniqueId("", remoteMsg.getTo()));
        } else if (UserV2.isGroupChat(remoteMsg.getTo())) {
            message.setChatType(com.valdanor.im.sdk.model.Message.ChatType.GROUP);
            message.setTo(new Group(remoteMsg.getTo().getUid()));
            message.setSid(com.valdanor.pinduoduo.datasdk.model.User.encodeToUniqueId("", remoteMsg.getTo()));
        } else {
            message.setChatType(com.valdanor.im.sdk.model.Message.ChatType.SINGLE);
            message.setSid(remoteMsg.getConvId());
        }

        // Only text, file, image, video, system prompt and merged forward are handled here; card,
        // Lego and group-event types get the unknown body. Text and prompt read the plain content,
        // while the others parse the info JSON.
        int msgType = remoteMsg.getType();
        switch (msgType) {
            case 0:
                message.setBody(TextBody.from(remoteMsg.getContent()));
                message.setMsgType(1001);
                break;
            case SubMsgType.FILE:
                message.setBody(FileBody.from(GsonUtil.fromJson(remoteMsg.getInfo(), FileMessage.FileInfo.class)));
                message.setMsgType(1005);
                break;
            case 1:
                message.setBody(ImageBody.from(GsonUtil.fromJson(remoteMsg.getInfo(), ImageMessage.ImageInfo.class)));
                message.setMsgType(1004);
                break;
            case 14:
                message.setBody(ImageBody.from(GsonUtil.fromJson(remoteMsg.getInfo(), VideoMessage.VideoInfoEntity.class)));
                message.setMsgType(1004);
                break;
            case 31: {
                PromptBody prompt = new PromptBody();
                prompt.setTextContent(remoteMsg.getContent());
                message.setBody(prompt);
                message.setMsgType(1501);
                break;
            }
            case SubMsgType.MERGE: {
                MergeBody mergeBody = new MergeBody();
                MergeMessage.MergeInfo mergeInfo = GsonUtil.fromJson(remoteMsg.getInfo(), MergeMessage.MergeInfo.class);
                mergeBody.setTitle(mergeInfo.title);
                // Nested remote messages and users both come from the merge info and are converted
                // recursively through fromRemoteList.
                mergeBody.setMessages(fromRemoteList(mergeInfo.parseRemoteMessageList(), mergeInfo.parseUserList()));
                message.setBody(mergeBody);
                message.setMsgType(1007);
                break;
            }
            default:
                message.setMsgType(0);
                message.setBody(new UnknownMsgBody(msgType));
                break;
        }
        return message;
    }

    public static List<com.valdanor.im.sdk.model.Message> fromRemoteList(@NonNull List<RemoteMessage> list,
            @NonNull Map<String, MergeUser> userMap) {
        List<com.valdanor.im.sdk.model.Message> messages = new ArrayList<>();
        for (RemoteMessage remoteMsg : list) {
            messages.add(fromRemote(remoteMsg, userMap));
        }
        return messages;
    }
}
