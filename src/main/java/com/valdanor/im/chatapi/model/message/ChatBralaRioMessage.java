package com.valdanor.im.chatapi.model.message;

import com.valdanor.im.chatapi.R;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.msg_body.BralaRioBody;

/**
 * 商品信息卡片
 *
 */
public class ChatBralaRioMessage extends ChatMessage {
    //商品信息Body
    protected BralaRioBody bralaRioBody;

    /**
     * Uses an empty BralaRioBody when the message carries another body type, so getSummary never
     * sees a null body.
     */
    public ChatBralaRioMessage(Message message) {
        super(message);
        if (getBody() instanceof BralaRioBody) {
            this.bralaRioBody = (BralaRioBody) getBody();
        } else {
            this.bralaRioBody = new BralaRioBody();
        }
        setLocalType(LocalType.KTT_CARD);
    }

    /**
     * 解析消息数据 初始化卡片信息
     * @param message
     * @return
     */
    public static ChatBralaRioMessage parse(Message message) {
        // Returns null unless the body is a BralaRioBody. Only the body type is checked.
        if (!(message.getBody() instanceof BralaRioBody)) return null;
        return new ChatBralaRioMessage(message);
    }


    /**
     * 获取卡片简易内容
     * @return
     */
    public String getSummary() {
        // Without card info, a fixed string resource stands in as the summary.
        if (bralaRioBody.getInfo() != null) {
            return bralaRioBody.getInfo().parseSummary();
        } else {
            return ResourceUtils.getString(R.string.chat_ktt_card);
        }
    }

    public BralaRioBody getBralaRioBody() {
        return bralaRioBody;
    }

    public void setBralaRioBody(BralaRioBody bralaRioBody) {
        this.bralaRioBody = bralaRioBody;
    }
}
