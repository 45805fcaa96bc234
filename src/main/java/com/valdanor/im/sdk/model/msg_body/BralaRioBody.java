/*
 * Wraps a card payload (BralaRioInfo) and a MessageExt for a visible message. It derives two
 * strings from the payload: a summary made of a fixed card prefix plus the text element's title,
 * and a cover image URL taken from the first element present. Both derivations catch every
 * exception, for example one caused by a null info, and fall back to an empty part. The at-related
 * queries are passed to MsgBodyUtils with this body.
 */
package com.valdanor.im.sdk.model.msg_body;

import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.pdd_main.submsg.BralaRioMessage;
import com.valdanor.pinduoduo.datasdk.model.Message;

import java.util.List;

/**
 * KTT 卡片消息体
 */
public class BralaRioBody implements VisibleBody {

    private static final String TAG = BralaRioBody.class.getSimpleName();
    /**
     * Fixed serialization id; changing it makes bodies serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 4255972346848693998L;

    public BralaRioBody() {
    }

    /**
     * @return 保存at信息的列表.
     */
    @Override
    public List getAtContacts() {
        // Delegates to MsgBodyUtils with this body; nothing here reads the payload for mentions.
        return MsgBodyUtils.atContactsOf(this);
    }

    /**
     * @return 消息内容.
     */
    @Override
    public String getContent() {
        String result = "";
        try {
            // If info is null this throws, the catch below absorbs it and result stays empty, so
            // only the summary prefix is returned.
            BralaRioMessage.BralaRioInfo.Element element = info.getTextElement();
            String title = "";

            if (element != null) {
                if (element.getTextMode() != null) {
                    title = element.getTextMode().title;
                }
            }

            // A null title adds nothing; for example a title T gives prefix + T, and a missing
            // text element gives just the prefix.
            if (title != null) {
                result += title;
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                String msg = e.getMessage();
            }
        }

        return ResourceUtils.getString(R.string.chat_ktt_card_message_summary) + result;
    }

    public BralaRioMessage.BralaRioInfo getInfo() {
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

    public void setInfo(BralaRioMessage.BralaRioInfo info) {
        this.info = info;
    }


    /**
     * Card payload read by getContent and getCoverImg; it stays null after the no-arg constructor
     * until setInfo is called.
     */
    protected BralaRioMessage.BralaRioInfo info;
    /**
     * Set only through the two-argument constructor; there is no setter, and toString leaves it
     * out.
     */
    protected Message.MessageExt messageExt;

    public String getCoverImg() {
        String result = "";
        try {

            // All four element lookups run before any is chosen, so an exception in any of them
            // leaves the result empty even when an earlier element had a URL.
            BralaRioMessage.BralaRioInfo.Element shortCardElement = info.getShortCardElement();
            BralaRioMessage.BralaRioInfo.Element singleGoodsCardElement = info.getSingleGoodsCardElement();
            BralaRioMessage.BralaRioInfo.Element singleImageElement = info.getSingleImageElement();
            BralaRioMessage.BralaRioInfo.Element textElement = info.getTextElement();

            String thumbUrl = "";

            // Priority is short card, then single goods card, then single image, then text
            // element; for example with both a goods card and an image, the goods card's thumbUrl
            // wins. Only the image element supplies its url field instead of thumbUrl.
            if (shortCardElement != null) {
                thumbUrl = shortCardElement.thumbUrl;
            } else if (singleGoodsCardElement != null) {
                thumbUrl = singleGoodsCardElement.thumbUrl;
            } else if (singleImageElement != null) {
                thumbUrl = singleImageElement.url;
            } else if (textElement != null) {
                thumbUrl = textElement.thumbUrl;
            }

            // A chosen element with a null URL, or no element at all, yields an empty string
            // rather than null.
            if (thumbUrl != null) {
                result += thumbUrl;
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                String msg = e.getMessage();
            }
        }

        return result;
    }

    public BralaRioBody(BralaRioMessage.BralaRioInfo info, Message.MessageExt messageExt) {
        this.info = info;
        this.messageExt = messageExt;
    }

    @Override
    public String toString() {
        return "BralaRioBody{" +
                "info=" + info +
                '}';
    }
}
