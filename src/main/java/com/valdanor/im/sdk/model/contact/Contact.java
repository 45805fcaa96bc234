/*
 * Holds the fields shared by every chat party: id, display name, avatar, sort key, update time and
 * per-user flags such as favorite, mute and pin, each with a plain getter and setter. Identity
 * rests on cid alone together with the exact runtime class, so equals, hashCode and
 * isUnknownContact all depend on which concrete class was built. Instances are Serializable and
 * can be shallow-copied with clone.
 */
package com.valdanor.im.sdk.model.contact;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Objects;

public class Contact implements Serializable,Cloneable {
    private static final long serialVersionUID = -4279329388827512446L;

    protected String cid;
    protected String name;
    protected String avatarUrl;
    protected String indexPinyin;
    protected Long updateTime;

    /**
     * The boxed flags start as false and 0L, but the setters accept null, so code reading them
     * back must allow for null.
     */
    protected Boolean favorite=false;
    protected Long favorTime=0L;
    protected Boolean mute=false;
    protected Boolean pin=false;
    protected String hostId;

    @Override
    public Object clone() {
        try {
            // Object.clone copies field references, so a clone shares any mutable object a
            // subclass holds, such as Group's member list.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Can't happen
            throw new AssertionError();
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Comparing getClass rather than using instanceof means a Group and a User with the same
        // cid are not equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Contact contact = (Contact) o;

        return Objects.equals(cid, contact.cid);
    }

    @Override
    public int hashCode() {
        // Hashes only cid, matching equals, so changing cid through setCid while the object is a
        // HashSet element or HashMap key leaves it in the wrong bucket.
        return Objects.hash(cid);
    }


    public Contact() {
    }

    public Contact(String cid) {
        this.cid = cid;
    }


    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCid() {
        return cid;
    }

    public Long getFavorTime() {
        return favorTime;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public String getHostId() {
        return hostId;
    }

    public String getIndexPinyin() {
        return indexPinyin;
    }

    public Boolean getMute() {
        return mute;
    }

    public String getName() {
        return name;
    }

    public Boolean getPin() {
        return pin;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public Long getUpdateTimeMs() {
        // Treats updateTime as seconds: an updateTime of 1700 gives 1700000 ms.
        return getUpdateTime() * 1000;
    }

    public boolean hasHostId() {
        // False for a null or empty hostId and for the literal text "null"; a hostId of "42" gives
        // true.
        return !TextUtils.isEmpty(hostId) && !TextUtils.equals(getHostId(), "null");
    }

    public boolean isUnknownContact() {
        // True only when the object is exactly a Contact, not a Group, User, Merchant or other
        // subclass.
        return this.getClass().equals(Contact.class);
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setFavorTime(Long favorTime) {
        this.favorTime = favorTime;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setIndexPinyin(String indexPinyin) {
        this.indexPinyin = indexPinyin;
    }

    public void setMute(Boolean mute) {
        this.mute = mute;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPin(Boolean pin) {
        this.pin = pin;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "Contact{" +
                "cid='" + cid + '\'' +
                ", name='" + name + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", indexPinyin='" + indexPinyin + '\'' +
                ", updateTime=" + updateTime +
                ", favorite=" + favorite +
                ", mute=" + mute +
                ", pin=" + pin +
                ", hostId=" + hostId +
                ", favorTime=" + favorTime +
                '}';
    }
}
