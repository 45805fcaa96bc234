/*
 * Response with a list of NoticeInfo entries and the server timestamp, which is held as a string
 * rather than a number.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MessageRsp {
    // 消息列表
    @SerializedName("list")
    public List<NoticeInfo> noticeList;
    // 服务器时间戳
    @SerializedName("server_time")
    public String serverTime;
}
