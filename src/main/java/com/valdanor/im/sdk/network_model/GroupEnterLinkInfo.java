/*
 * Serializable holder for a group join link with its validity in days and an expiry time; nothing
 * validates the values or keeps the two expiry fields consistent with each other.
 */
package com.valdanor.im.sdk.network_model;

import java.io.Serializable;

/**
 * 群入群链接
 */
public class GroupEnterLinkInfo implements Serializable {
    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = -2384694336611635418L;
    private String groupEnterLink;
    /**
     * 链接有效期
     */
    private int expireDays;
    private long expireTime;

    public GroupEnterLinkInfo() {
    }

    public GroupEnterLinkInfo(String groupEnterLink, int expireDays, long expireTime) {
        this.groupEnterLink = groupEnterLink;
        this.expireDays = expireDays;
        this.expireTime = expireTime;
    }

    public int getExpireDays() {
        return expireDays;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getGroupEnterLink() {
        return groupEnterLink;
    }

    public void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setGroupEnterLink(String groupEnterLink) {
        this.groupEnterLink = groupEnterLink;
    }

    @Override
    public String toString() {
        // The output includes the full link text, so logging an instance records the link.
        return "GroupEnterLinkInfo{" +
                "groupEnterLink='" + groupEnterLink + '\'' +
                ", expireDays=" + expireDays +
                ", expireTime=" + expireTime +
                '}';
    }
}
