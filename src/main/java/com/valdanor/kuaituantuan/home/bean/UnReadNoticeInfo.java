/*
 * Pairs a notice name with its unread count; both NoticeInfo and UnReadNoticeRsp hold lists of
 * these.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UnReadNoticeInfo {
    // 未读消息推送订阅号
    @SerializedName("notice_name")
    public String noticeName;
    // 未读消息数量
    @SerializedName("unread_count")
    public int unreadCount;
}
