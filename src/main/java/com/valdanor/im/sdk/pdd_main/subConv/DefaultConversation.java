/*
 * Base conversation type that adds ordering, equality by unique id and two in-memory extras to the
 * SDK Conversation. Sorting puts top conversations first and orders each group by newest update
 * time. Subclasses override getIdentifier, which returns an empty string here.
 */
package com.valdanor.im.sdk.pdd_main.subConv;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.datasdk.model.Conversation;

@Keep
public class DefaultConversation extends Conversation implements Comparable<DefaultConversation> {

    /**
     * transient keeps these fields out of Java serialization and, by default, out of Gson output.
     */
    private transient Integer noticeUnreadCount;
    private transient boolean customTop;


    /**
     * Descending order: a larger update time returns -1, so a time of 200 sorts before 100, and
     * equal times return 0.
     */
    public int compareByUpdateTime(DefaultConversation conversation) {
        if (this.getUpdateTime() > conversation.getUpdateTime()) {
            return -1;
        } else if (this.getUpdateTime() < conversation.getUpdateTime()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof DefaultConversation) {
            DefaultConversation contact = (DefaultConversation) obj;
            // Two conversations are equal when their unique ids match, whatever their subclass or
            // other fields.
            return contact.getUniqueId().equals(getUniqueId());
        } else {
            return false;
        }
    }

    @Override
    public int compareTo(DefaultConversation other) {
        if (!(other instanceof DefaultConversation)) {
            return -1;
        }
        if (isTop()) {
            return other.isTop() ? compareByUpdateTime(other) : -1;
        } else {
            return other.isTop() ? 1 : compareByUpdateTime(other);
        }
    }

    public Integer getNoticeUnreadCount() {
        return noticeUnreadCount;
    }

    @Deprecated
    public boolean isQuiet() {
        return getRemindType() == 1;
    }

    public boolean isCustomTop() {
        return customTop;
    }

    public void setNoticeUnreadCount(Integer noticeUnreadCount) {
        this.noticeUnreadCount = noticeUnreadCount;
    }

    public void setCustomTop(boolean customTop) {
        this.customTop = customTop;
    }
    @Override
    public String getIdentifier() {
        return "";
    }
}
