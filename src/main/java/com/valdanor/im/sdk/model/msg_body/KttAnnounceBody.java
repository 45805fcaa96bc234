/*
 * Wraps an announcement payload (KttAlbumInfo) and shows its announcement text as the message
 * content. At queries go to MsgBodyUtils.
 */
package com.valdanor.im.sdk.model.msg_body;

import com.valdanor.im.sdk.pdd_main.submsg.LegoMessage;

import java.util.List;

/**
 * KTT 群公告消息体.
 */
public class KttAnnounceBody implements VisibleBody {

    private static final String TAG = KttAnnounceBody.class.getSimpleName();
    /**
     * Fixed serialization id; changing it breaks reading bodies serialized earlier.
     */
    private static final long serialVersionUID = -1418127987116316336L;

    /**
     * Stays null after the no-arg constructor until setInfo or the one-argument constructor
     * supplies it.
     */
    protected LegoMessage.KttAlbumInfo info;

    public KttAnnounceBody() {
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
        String content = "";
        try {
            // A null info, or a null announcement below, throws; the catch absorbs it and content
            // stays empty.
            LegoMessage.GroupAnnouncement data = info.data;
            if (data != null) {
                // An empty announcement adds nothing, so a missing data object and an empty text
                // give the same empty result.
                if (!data.announcement.isEmpty()) {
                    content += info.data.announcement;
                }
            }
        } catch (Exception e) {
            if (e.getMessage() != null) {
                String msg = e.getMessage();
            }
        }

        return content;
    }

    public LegoMessage.KttAlbumInfo getInfo() {
        return info;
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

    public KttAnnounceBody(LegoMessage.KttAlbumInfo info) {
        this.info = info;
    }

    public void setInfo(LegoMessage.KttAlbumInfo info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "KttAnnounceBody{" +
                "info=" + info +
                '}';
    }
}
