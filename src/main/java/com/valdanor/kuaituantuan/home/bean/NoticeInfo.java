/*
 * One entry of the message list, built by Gson: the account it belongs to, its total unread count
 * with a breakdown by notice name, the latest push time and digest as strings, and an integer
 * account-id type code.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class NoticeInfo {
    // 未读消息列表
    @SerializedName("notice_unread_list")
    public List<UnReadNoticeInfo> noticeUnreadList;
    /**
     * Account this entry belongs to, nested as a NoticeItem object.
     */
    @SerializedName("notice_account")
    public NoticeItem noticeAccount;
    // 消息未读数字
    @SerializedName("unread_count")
    public int unreadCount;
    // 最近推送时间
    @SerializedName("latest_push_time")
    public String latestPushTime;
    // 摘要
    @SerializedName("latest_digest")
    public String latestDigest;
    // account_id 类型
    @SerializedName("account_id_type")
    public int accountIdType;
}
