/*
 * Gson request body holding one optional user number, sent as user_no.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class CaptHomePageInfoReq(
    @SerializedName("user_no")
    val userNo: String? = null
)
