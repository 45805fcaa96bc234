/*
 * Shared base of the typed message builders. A static factory picks a subclass, base fills the
 * routing fields, a subclass body method sets msgBody, and build turns that state into a Message.
 * The self-typed parameter T lets base return the concrete builder, so a chained call can reach
 * that subclass's body overloads. build only reads state left by earlier calls, so base and a body
 * call must come first, and the fields are not reset after build.
 */
package com.valdanor.im.sdk.export.msg_builder;

import androidx.annotation.NonNull;

import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.ImClient;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.model.contact.Group;
import com.valdanor.im.sdk.model.contact.User;
import com.valdanor.im.sdk.model.msg_body.CodeBody;
import com.valdanor.im.sdk.model.msg_body.FileBody;
import com.valdanor.im.sdk.model.msg_body.ImageBody;
import com.valdanor.im.sdk.model.msg_body.MsgBody;
import com.valdanor.im.sdk.model.msg_body.SystemBody;
import com.valdanor.im.sdk.model.msg_body.TextBody;
import com.valdanor.im.sdk.pdd_main.config.GlobalConfig;
import com.valdanor.im.sdk.pdd_main.config.sub.IConfig;

public abstract class MessageBuilder<T extends MessageBuilder> {
    private static final String TAG = "MessageBuilder";
    protected String identifier;
    protected String from;
    protected String to;
    protected String oppositeUniqueId;
    protected MsgBody msgBody;
    protected Integer msgType;
    protected Message.ChatType chatType;

    /**
     * 设置基本信息
     */
    @SuppressWarnings({"java:S3740"})
    public T base(@NonNull String identifier,
                  @NonNull String to,
                  @NonNull String oppositeUniqueId,
                  @NonNull Message.ChatType chatType) {
        this.identifier = identifier;
        // The sender uid comes from the config registered for this identifier; without one, it
        // falls back to ImClient.getUid(to) and logs a warning.
        IConfig config = GlobalConfig.get().getConfigByIdentifier(identifier);
        if(config == null) {
            this.from = ImClient.getUid(to);
            Log.w(TAG, "base, config == null, identifier:%s", identifier);
        } else {
            this.from = config.getCurrentUid();
        }
        this.to = to;
        this.oppositeUniqueId = oppositeUniqueId;
        this.chatType = chatType;
        // This unchecked cast holds as long as each subclass passes itself as T, which all six
        // subclasses here do.
        return (T) this;
    }

    public Message build() {
        // Maps the body class to a type code, for example TextBody gives TYPE_TEXT (1001); a null
        // body or any other class throws IllegalArgumentException.
        if (msgBody instanceof TextBody) {
            msgType = Message.TYPE_TEXT;
        } else if (msgBody instanceof CodeBody) {
            msgType = Message.TYPE_CODE;
        } else if (msgBody instanceof ImageBody) {
            msgType = Message.TYPE_IMAGE;
        } else if (msgBody instanceof FileBody) {
            msgType = Message.TYPE_FILE;
        } else if (msgBody instanceof SystemBody) {
            msgType = Message.TYPE_SYSTEM;
        } else {
            throw new IllegalArgumentException("msg body 不支持或为空");
        }
        Contact fromC, toC;
        // The sender is wrapped by User.mock, and the receiver becomes a Group for GROUP chats and
        // a plain Contact for every other chat type.
        fromC = User.mock(from);
        toC = (chatType == Message.ChatType.GROUP) ? new Group(to) : new Contact(to);
        return new Message(identifier, fromC, toC, oppositeUniqueId, msgBody, msgType, chatType);
    }

    public static CardMessageBuilder newCardMessage() {
        return new CardMessageBuilder();
    }

    public static CodeMessageBuilder newCodeMessage() {
        return new CodeMessageBuilder();
    }

    public static FileMessageBuilder newFileMessage() {
        return new FileMessageBuilder();
    }

    public static ImageMessageBuilder newImageMessage() {
        return new ImageMessageBuilder();
    }

    public static SystemMessageBuilder newSystemMessage() {
        return new SystemMessageBuilder();
    }

    public static TextMessageBuilder newTextMessage() {
        return new TextMessageBuilder();
    }
}
