/*
 * One account's notice summary from the message list, combining the account, its unread total,
 * per-notice unread counts and the latest push.
 */
package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class NoticeInfo {

    @SerializedName("unread_count")
    public int unreadCount;

    @SerializedName("notice_account")
    public NoticeItem noticeAccount;

    @SerializedName("notice_unread_list")
    public List<UnReadNoticeInfo> noticeUnreadList;

    @SerializedName("latest_push_time")
    public String latestPushTime;

    @SerializedName("account_id_type")
    public int accountIdType;

    @SerializedName("latest_digest")
    public String latestDigest;

    /**
     * Boxed, so it stays null when the JSON lacks this field, while the int fields fall back to 0.
     */
    @SerializedName("latest_push_time_ms")
    public Long latestPushTimeMs;

    /**
     * The nested account and the unread list are printed through their own toString methods.
     */
    @Override
    public String toString() {
        return "NoticeInfo{" +
                "unreadCount=" + unreadCount +
                ", noticeAccount=" + noticeAccount +
                ", noticeUnreadList=" + noticeUnreadList +
                ", latestPushTime='" + latestPushTime + '\'' +
                ", accountIdType=" + accountIdType +
                ", latestDigest='" + latestDigest + '\'' +
                '}';
    }
}
