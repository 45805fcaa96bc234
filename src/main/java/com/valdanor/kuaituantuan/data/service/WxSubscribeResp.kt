package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

// 公众号订阅相关信息
@Keep
class WxSubscribeResp (
    @SerializedName("subscribe_status") val status: Int,
    @SerializedName("office_account_qr_url") val qrUrl: String,
    @SerializedName("action") val action: Int,
    @SerializedName("guide_content") val content: String,
    @SerializedName("guide_title") val title: String,
    @SerializedName("office_account_name") val accountName: String
) : Serializable
