/*
 * Extends Contact with a mall id and a user id, both long and 0 until set. Equality and hashing
 * are inherited from Contact, so two Merchants match on cid alone and never equal a plain Contact
 * or User with the same cid.
 */
package com.valdanor.im.sdk.model.contact;

public class Merchant extends Contact {
    protected long mallId;
    protected long userId;

    public Merchant() {
    }

    public Merchant(String cid) {
        super(cid);
    }

    public long getMallId() {
        return mallId;
    }

    public long getUserId() {
        return userId;
    }

    public void setMallId(long mallId) {
        this.mallId = mallId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "Merchant{" +
                "mallId=" + mallId +
                ", userId=" + userId +
                ", cid='" + cid + '\'' +
                ", name='" + name + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", indexPinyin='" + indexPinyin + '\'' +
                ", updateTime=" + updateTime +
                ", favorite=" + favorite +
                ", favorTime=" + favorTime +
                ", mute=" + mute +
                ", pin=" + pin +
                '}';
    }
}
