/*
 * Message list response: a server time string and one NoticeInfo for each entry of the JSON list.
 */
package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MessageRsp {

    @SerializedName("server_time")
    public String serverTime;

    @SerializedName("list")
    public List<NoticeInfo> noticeList;

}
