/*
 * Request body naming the notices whose unread counts are requested.
 */
package com.valdanor.kuaituantuan.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class UnReadNoticeReq {

    @SerializedName("notice_name_list")
    public List<String> noticeNameList;
}
