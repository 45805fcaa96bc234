/*
 * Abstract chat message model holding routing ids, timestamp, status, summary, content JSON and
 * two extension objects. It also nests types for the extension, a mention and permission context,
 * and mentioned users. Instances come from createMessage, which asks the SDK instance for the
 * identifier to build the subclass for a message type. Subclasses supply the summary,
 * preprocessing, unread and display rules, and the mapping from a RemoteMessage to content JSON.
 * Content is stored as raw JSON in infoObj and parsed lazily into a cached typed object, which
 * setInfo invalidates.
 */
package com.valdanor.pinduoduo.datasdk.model;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.room.Ignore;

import com.google.gson.JsonObject;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.base.BaseInfo;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.service.httpcall.model.RemoteMessage;
import com.valdanor.pinduoduo.datasdk.util.GsonUtil;

import java.util.List;

@Keep
public abstract class Message {
    @Keep
    public static class MessageTempExt {
    }

    @Keep
    public static class MessageExt {
        public int chatTypeId;

        //是否本人发送
        public boolean fromMe;

        //身份标识
        public String signature;

        public String convId;

        public String originToUniqueId;

        public int dataSDKSyncType;

        //消息文本内容
        public String content;

        //备注信息
        public JsonObject context;

        public String templateName;

        //撤回消息的原消息体
        public String historyMessage;

        /**
         * Quoted message as JSON. TextMessage fills it with a JSON copy of the whole quoted
         * Message.
         */
        public JsonObject quoteMsg;

        //新上行文本消息key
        public boolean newMsgTextKey;

        //最后一条撤销消息的id
        public String lastRevokeMessage;

        public String quoteMsgRevoked;

        //图片一次性发送，保存在本地地址
        public String msgImgLocalPath;

        //视频一次性发送，保存在本地地址
        public String msgVideoLocalPath;

        @Override
        public String toString() {
            return "MessageExt{" +
                    "chatTypeId=" + chatTypeId +
                    ", fromMe=" + fromMe +
                    ", signature='" + signature + '\'' +
                    ", convId='" + convId + '\'' +
                    ", originToUniqueId='" + originToUniqueId + '\'' +
                    ", dataSDKSyncType=" + dataSDKSyncType +
                    ", content='" + content + '\'' +
                    ", context=" + context +
                    ", templateName='" + templateName + '\'' +
                    ", quoteMsg=" + quoteMsg +
                    ", newMsgTextKey=" + newMsgTextKey +
                    ", lastRevokeMessage='" + lastRevokeMessage + '\'' +
                    ", quoteMsgRevoked='" + quoteMsgRevoked + '\'' +
                    ", msgImgLocalPath='" + msgImgLocalPath + '\'' +
                    ", msgVideoLocalPath='" + msgVideoLocalPath + '\'' +
                    '}';
        }
    }

    /**
     * Field names are snake_case to match JSON keys. TextMessage writes mention_users into
     * MessageExt.context under the same key.
     */
    @Keep
    public static class MessageContext {
        public String mention_text;
        /**
         * Defaults to 100 for newly constructed instances.
         */
        public int mention_priority = 100;

        public List<MentionUser> mention_users;

        //是否@所有人 true or false
        public boolean mention_all;
        //是否可以引用
        public String can_reply;
        //是否可以撤回
        public String can_withdraw;
        //是否可以转发
        public String can_forward;
        //是否可以合并转发
        public String can_merge_forward;
        //用户手动设置未读数
        public int unread;
        //是否置顶 0 为不置顶，非0为置顶
        public int top_place;
        //是否不生成会话
        public boolean no_create_conv;
    }

    @Ignore
    private transient BaseInfo info;

    private Long id;
    private String msgId;
    private String clientMsgId;
    private int type;
    private String fromUniqueId;
    private String toUniqueId;
    private long time;
    private MessageExt messageExt = new MessageExt();
    private MessageTempExt messageTempExt = new MessageTempExt();
    private JsonObject infoObj;//消息内容的json
    private int status;
    private String summary;

    public String getConvUniqueId(String identifier) {
        // Picks the other party. If the account identifier is the recipient, the conversation id
        // is the sender; otherwise it is the recipient. With identifier "a", from "b" to "a" gives
        // "b", and from "a" to "b" gives "b". TextUtils.equals counts two nulls as equal.
        if (TextUtils.equals(identifier, toUniqueId)) {
            return fromUniqueId;
        } else {
            return toUniqueId;
        }
    }

    /**
     * 该方法主要用于查库，以及远端消息值转换
     *
     * @return JsonObject
     */
    public JsonObject getInfo() {
        return infoObj;
    }

    /**
     * 该方法主要用于查库，以及远端消息值转换
     *
     * @param info JSONObject创建的对象
     */
    public void setInfo(JsonObject info) {
        // Clears the cache so the next getInfo(Class) parses the new JSON.
        this.infoObj = info;
        this.info = null;
    }

    /**
     * 该方法为消息内容Info的get方法，根据传入的class类对象获得一个泛型的具体对象
     *
     * @param clazz Info类对象的Class，用来反json
     * @return Info的具体对象
     */
    public <T extends BaseInfo> T getInfo(Class<T> clazz) {
        // The first non-null parse is cached and returned for any later class argument, so each
        // message must be read with one info class. A different class would fail with
        // ClassCastException at the caller. A null result is not cached and is parsed again on the
        // next call.
        if (info == null) {
            info = GsonUtil.fromJson(infoObj, clazz);
        }
        return (T) info;
    }


    /**
     * 通过messageType 创建message
     *
     * @param identifier  身份标识
     * @param messageType messageType
     * @return newMessage 返回自定义Message
     */
    public static Message createMessage(String identifier, int messageType) {
        // The open point for this identifier chooses the subclass. No fields are filled in here.
        return MsgSDK.getInstance(identifier).getMsgOpenPoint().createMsgByType(messageType);
    }

    /**
     * 解析消息
     *
     * @return 所有子类展示消息
     */
    public abstract String parseSummary();


    /**
     * 预处理消息
     * @param identifier    identifier
     * @param callBack      回调
     */
    public abstract void prepare(String identifier, ICallBack<Message> callBack);

    /**
     * 是否计入未读
     * @return true or false
     */
    public abstract boolean showUnread();

    /**
     * 是否在会话列表显示名称
     * @return true or false
     */
    public abstract boolean showNameOnConversation();

    /**
     * 转换远端消息
     *
     * @param remoteMessage 远端消息
     * @return return jsonMsg
     */
    public abstract JsonObject convertRemoteMsg(RemoteMessage remoteMessage);


    public String getClientMsgId() {
        return clientMsgId;
    }

    public String getFromUniqueId() {
        return fromUniqueId;
    }

    public Long getId() {
        return id;
    }

    public MessageExt getMessageExt() {
        return messageExt;
    }

    public MessageTempExt getMessageTempExt() {
        return messageTempExt;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public long getTime() {
        return time;
    }

    public String getToUniqueId() {
        return toUniqueId;
    }

    public int getType() {
        return type;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public void setFromUniqueId(String fromUniqueId) {
        this.fromUniqueId = fromUniqueId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessageExt(MessageExt messageExt) {
        // Null is ignored, so getMessageExt keeps returning an object that callers such as
        // DefaultMessage.generateMessage write to directly.
        if (messageExt == null) {
            return;
        }
        this.messageExt = messageExt;
    }

    public void setMessageTempExt(MessageTempExt messageTempExt) {
        if (messageTempExt == null) {
            return;
        }
        this.messageTempExt = messageTempExt;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setToUniqueId(String toUniqueId) {
        this.toUniqueId = toUniqueId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Message{" +
                "id=" + id +
                ", msgId='" + msgId + '\'' +
                ", clientMsgId='" + clientMsgId + '\'' +
                ", type=" + type +
                ", fromUniqueId='" + fromUniqueId + '\'' +
                ", toUniqueId='" + toUniqueId + '\'' +
                ", time=" + time +
                ", status=" + status +
                ", infoObj=" + infoObj +
                ", info=" + info +
                ", summary='" + summary + '\'' +
                ", messageExt=" + messageExt +
                ", messageTempExt=" + messageTempExt +
                '}';
    }

    /**
     * Mentioned user: the User fields plus is_me. TextMessage serializes these into the
     * mention_users array.
     */
    @Keep
    public static class MentionUser extends User {
        public boolean is_me;
    }
}
