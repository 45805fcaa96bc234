/*
 * Unread counts response. The list is read from inner_notice_unread_list and kept alongside the
 * server time string.
 */
package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class UnReadNoticeRsp {

    @SerializedName("server_time")
    public String serverTime;

    @SerializedName("inner_notice_unread_list")
    public List<UnReadNoticeInfo> noticeUnreadList;

}
