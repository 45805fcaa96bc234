package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 心跳接口请求体
 */
@Keep
class HeartbeatReq(
    @SerializedName("page")
    val page: String,
    @SerializedName("device_token")
    val deviceToken: String
)
