/*
 * An invisible message body carrying per-contact settings: a contact type byte, a uuid and
 * favorite, mute and pin flags. It is plain state behind getters and setters, and all MsgBody
 * queries return the MsgBodyUtils defaults, so it has no content and no mentions.
 */
package com.valdanor.im.sdk.model.msg_body;

import java.util.List;

public class SessionPreferBody implements InvisibleBody {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while the field layout
     * stays compatible; changing this value makes them unreadable.
     */
    private static final long serialVersionUID = 8200306025034466638L;

    protected byte contactType;
    protected String uuid;
    protected boolean isFavorite;
    protected boolean isMute;
    protected boolean isPin;

    @Override
    public List getAtContacts() {
        return MsgBodyUtils.atContactsOf(this);
    }

    public byte getContactType() {
        return contactType;
    }

    @Override
    public String getContent() {
        return MsgBodyUtils.contentOf(this);
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean hasAt() {
        return MsgBodyUtils.hasAtOf(this);
    }

    @Override
    public boolean isAtAll() {
        return MsgBodyUtils.isAtAllOf(this);
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isMute() {
        return isMute;
    }

    public boolean isPin() {
        return isPin;
    }

    public void setContactType(byte contactType) {
        this.contactType = contactType;
    }

    /**
     * The setters setFavorite, setMute and setPin drop the "is" prefix but write the isFavorite,
     * isMute and isPin fields.
     */
    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public void setPin(boolean pin) {
        isPin = pin;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "SessionPreferBody{" +
                "contactType=" + contactType +
                ", uuid='" + uuid + '\'' +
                ", isFavorite=" + isFavorite +
                ", isMute=" + isMute +
                ", isPin=" + isPin +
                '}';
    }
}
