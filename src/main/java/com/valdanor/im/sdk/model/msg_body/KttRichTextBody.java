/*
 * Wraps a rich text payload and a MessageExt, and shows the text of the payload's first template
 * as content. At queries go to MsgBodyUtils.
 */
package com.valdanor.im.sdk.model.msg_body;

import com.valdanor.im.sdk.pdd_main.submsg.KttRichTextMessage;
import com.valdanor.pinduoduo.datasdk.model.Message;

import java.util.List;

/**
 * KTT 富文本消息体
 */
public class KttRichTextBody implements VisibleBody {

    private static final String TAG = KttRichTextBody.class.getSimpleName();
    /**
     * Fixed serialization id; changing it breaks reading bodies serialized earlier.
     */
    private static final long serialVersionUID = -4906152135622720507L;

    public KttRichTextBody() {
    }

    /**
     * @return 保存at信息的列表.
     */
    @Override
    public List getAtContacts() {
        return MsgBodyUtils.atContactsOf(this);
    }

    /**
     * @return 消息内容, 取第一个模板的文本.
     */
    @Override
    public String getContent() {
        // Requires info to be set and its template list to hold at least one Template. Otherwise
        // this throws a NullPointerException, IndexOutOfBoundsException or ClassCastException,
        // since nothing is caught. Any later templates are ignored.
        KttRichTextMessage.KttRichTextInfo.Template template =
                (KttRichTextMessage.KttRichTextInfo.Template) info.getTemplateList().get(0);
        return template.text;
    }

    public KttRichTextMessage.KttRichTextInfo getInfo() {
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

    public void setInfo(KttRichTextMessage.KttRichTextInfo info) {
        this.info = info;
    }


    /**
     * Null after the no-arg constructor until setInfo is called, and getContent fails while it is
     * null.
     */
    protected KttRichTextMessage.KttRichTextInfo info;
    /**
     * Set only by the two-argument constructor and left out of toString.
     */
    protected Message.MessageExt messageExt;

    public KttRichTextBody(KttRichTextMessage.KttRichTextInfo info, Message.MessageExt messageExt) {
        this.info = info;
        this.messageExt = messageExt;
    }

    @Override
    public String toString() {
        return "KttRichTextBody{" +
                "info=" + info +
                '}';
    }
}
