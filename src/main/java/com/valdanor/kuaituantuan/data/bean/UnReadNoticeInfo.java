/*
 * Unread count for one named notice, read by Gson. Its toString is used when an enclosing
 * NoticeInfo prints its list.
 */
package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UnReadNoticeInfo {

    @SerializedName("unread_count")
    public int unreadCount;

    @SerializedName("notice_name")
    public String noticeName;

    @Override
    public String toString() {
        return "UnReadNoticeInfo{" +
                "unreadCount=" + unreadCount +
                ", noticeName='" + noticeName + '\'' +
                '}';
    }
}
