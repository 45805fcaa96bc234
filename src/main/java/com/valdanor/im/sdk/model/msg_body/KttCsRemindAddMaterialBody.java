/*
 * Wraps a reminder payload and a MessageExt, showing the payload's title as content or a default
 * resource string when there is none. At queries go to MsgBodyUtils.
 */
package com.valdanor.im.sdk.model.msg_body;

import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.pdd_main.submsg.LegoMessage;
import com.valdanor.pinduoduo.datasdk.model.Message;

import java.util.List;

/**
 * KTT 提醒添加素材消息体
 */
public class KttCsRemindAddMaterialBody implements VisibleBody {

    private static final String TAG = KttCsRemindAddMaterialBody.class.getSimpleName();
    /**
     * Fixed serialization id; changing it breaks reading bodies serialized earlier.
     */
    private static final long serialVersionUID = -4906152135622720533L;

    public KttCsRemindAddMaterialBody() {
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
        // Falls back in order: the payload title, else the default string. A null info or null
        // data skips straight to the default.
        if(info != null && info.data != null){
            String title = info.data.title;
            // Only null is checked, so an empty title is returned as it is rather than replaced by
            // the default.
            if(title != null){
                return title;
            }
        }

        return ResourceUtils.getString(R.string.chat_default_add_material);
    }

    public LegoMessage.KttCsRemindAddMaterial getInfo() {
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

    public void setInfo(LegoMessage.KttCsRemindAddMaterial info) {
        this.info = info;
    }


    /**
     * Null after the no-arg constructor until setInfo is called; getContent handles that case.
     */
    protected LegoMessage.KttCsRemindAddMaterial info;
    /**
     * Set only by the two-argument constructor and left out of toString.
     */
    protected Message.MessageExt messageExt;

    public KttCsRemindAddMaterialBody(LegoMessage.KttCsRemindAddMaterial info, Message.MessageExt messageExt) {
        this.info = info;
        this.messageExt = messageExt;
    }

    @Override
    public String toString() {
        return "KttCsRemindAddMaterialBody{" +
                "info=" + info +
                '}';
    }
}
