/*
 * Message list request body: the account ids to query plus the antiContent and referer strings,
 * passed through Gson as set.
 */
package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MessageReq {

    @SerializedName("assign_account_id_list")
    public List<String> assignAccountIds;

    @SerializedName("anti_content")
    public String antiContent;

    @SerializedName("referer")
    public String referer;


}
