/*
 * Response with the server timestamp as a string and a list of unread counts; its key
 * inner_notice_unread_list differs from NoticeInfo's notice_unread_list, although the Java field
 * names match.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class UnReadNoticeRsp {
    // 服务器时间戳
    @SerializedName("server_time")
    public String serverTime;
    // 内部账号消息未读数列表
    @SerializedName("inner_notice_unread_list")
    public List<UnReadNoticeInfo> noticeUnreadList;
}
