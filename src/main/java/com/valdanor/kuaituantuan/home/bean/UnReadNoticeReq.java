/*
 * Request body with only a list of notice names, under the same key as MessageMarkReq.
 */
package com.valdanor.kuaituantuan.home.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class UnReadNoticeReq {
    @SerializedName("notice_name_list")
    public List<String> noticeNameList;
}
