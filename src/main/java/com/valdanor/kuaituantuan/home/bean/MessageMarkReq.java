/*
 * Request body naming, as two string lists, the notices and the account ids the mark applies to.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class MessageMarkReq {
    @SerializedName("notice_name_list")
    public List<String> noticeNameList;
    /**
     * Same JSON key as MessageReq.assignAccountIds.
     */
    @SerializedName("assign_account_id_list")
    public List<String> assignAccountIds;
}
