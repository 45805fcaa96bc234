/*
 * Request body for fetching messages: an optional list of account ids to limit the fetch, an
 * entry-point string and an anti-content token string, each under its snake_case key.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MessageReq {
    // 指定需要获取消息的 account_id
    @SerializedName("assign_account_id_list")
    public List<String> assignAccountIds;
    // 指定希望获取消息的入口
    @SerializedName("referer")
    public String referer;
    // anti-token 传入
    @SerializedName("anti_content")
    public String antiContent;
}
