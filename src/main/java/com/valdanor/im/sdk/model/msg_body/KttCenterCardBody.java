/*
 * Holds a center card payload and a MessageExt, but its content is only the fixed card summary
 * string, whatever the payload holds. At queries go to MsgBodyUtils.
 */
package com.valdanor.im.sdk.model.msg_body;

import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.pdd_main.submsg.KttCenterCardMessage;
import com.valdanor.pinduoduo.datasdk.model.Message;

import java.util.List;

/**
 * KTT 中心卡片消息体
 */
public class KttCenterCardBody implements VisibleBody {

    private static final String TAG = KttCenterCardBody.class.getSimpleName();
    /**
     * Fixed serialization id; changing it breaks reading bodies serialized earlier.
     */
    private static final long serialVersionUID = -4236861657578099012L;

    public KttCenterCardBody() {
    }

    /**
     * @return 保存at信息的列表.
     */
    @Override
    public List getAtContacts() {
        return MsgBodyUtils.atContactsOf(this);
    }

    /**
     * @return 消息内容.
     */
    @Override
    public String getContent() {
        // info is not consulted, so every card of this type shows the same summary text.
        return ResourceUtils.getString(R.string.chat_ktt_card_message_summary) + "";
    }

    public KttCenterCardMessage.KttCenterCardInfo getInfo() {
        return info;
    }

    public Message.MessageExt getMessageExt() {
        return messageExt;
    }

    /**
     * 是否 at 了群成员.
     *
     * @return 是, true.
     */
    @Override
    public boolean hasAt() {
        return MsgBodyUtils.hasAtOf(this);
    }

    /**
     * 是否 at 了所有人.
     *
     * @return 是, true.
     */
    @Override
    public boolean isAtAll() {
        return MsgBodyUtils.isAtAllOf(this);
    }

    public void setInfo(KttCenterCardMessage.KttCenterCardInfo info) {
        this.info = info;
    }


    /**
     * Payload kept for callers through getInfo; toString prints only this field.
     */
    protected KttCenterCardMessage.KttCenterCardInfo info;
    /**
     * Set only by the two-argument constructor, since there is no setter.
     */
    protected Message.MessageExt messageExt;

    /**
     * Both references are stored as given and may be null.
     */
    public KttCenterCardBody(KttCenterCardMessage.KttCenterCardInfo info, Message.MessageExt messageExt) {
        this.info = info;
        this.messageExt = messageExt;
    }

    @Override
    public String toString() {
        return "KttCenterCardBody{" +
                "info=" + info +
                '}';
    }
}
