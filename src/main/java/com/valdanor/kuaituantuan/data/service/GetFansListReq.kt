/*
 * Request body listing user numbers to look up; need_follow is sent as true unless the caller
 * passes false.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class GetFansListReq(
        @SerializedName("user_no_list")
        val userNoList: List<String>,
        @SerializedName("need_follow")
        val needFollow: Boolean = true,
)
