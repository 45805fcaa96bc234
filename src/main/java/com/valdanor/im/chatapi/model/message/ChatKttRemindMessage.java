/*
 * Wraps a Message whose body is a KttCsRemindAddMaterialBody and summarizes it by the title in its
 * info data. parse returns null for other body types. The constructor caches the body, or an empty
 * one, and tags the message LocalType.KTT_REMIND_CARD.
 */
package com.valdanor.im.chatapi.model.message;

import com.valdanor.im.chatapi.R;
import com.valdanor.im.chatapi.model.message.base.ChatMessage;
import com.valdanor.im.chatapi.model.message.base.LocalType;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.model.Message;
import com.valdanor.im.sdk.model.msg_body.KttCsRemindAddMaterialBody;

/**
 * 提醒商家加卡片，Pdd版本卡片类型 TYPE_REMIND_ADD_MATERIAL = 1011;
 */
public class ChatKttRemindMessage extends ChatMessage {
    //提醒加卡Body
    protected KttCsRemindAddMaterialBody kttRemindBody;

    public ChatKttRemindMessage(Message message) {
        super(message);
        if (getBody() instanceof KttCsRemindAddMaterialBody) {
            this.kttRemindBody = (KttCsRemindAddMaterialBody) getBody();
        } else {
            this.kttRemindBody = new KttCsRemindAddMaterialBody();
        }
        setLocalType(LocalType.KTT_REMIND_CARD);
    }

    /**
     * 解析消息数据 初始化卡片信息
     * @param message
     * @return
     */
    public static ChatKttRemindMessage parse(Message message) {
        if (!(message.getBody() instanceof KttCsRemindAddMaterialBody)) return null;
        return new ChatKttRemindMessage(message);
    }

    /**
     * 获取卡片简易内容
     * @return
     */
    public String getSummary() {
        // Checks each link of info.data.title in turn, so a missing info, data or title gives the
        // chat_default_add_material text instead of throwing. An empty but non-null title is
        // returned unchanged.
        if (kttRemindBody.getInfo() != null
                && kttRemindBody.getInfo().data!=null
                && kttRemindBody.getInfo().data.title!=null) {
            return kttRemindBody.getInfo().data.title;
        } else {
            return ResourceUtils.getString(R.string.chat_default_add_material);
        }
    }

    public KttCsRemindAddMaterialBody getKttRemindBody() {
        return kttRemindBody;
    }

    public void setKttRemindBody(KttCsRemindAddMaterialBody kttRemindBody) {
        this.kttRemindBody = kttRemindBody;
    }
}
