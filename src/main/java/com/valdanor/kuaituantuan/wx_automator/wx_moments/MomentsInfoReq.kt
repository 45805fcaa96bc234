package com.valdanor.kuaituantuan.wx_automator.wx_moments

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One captured moment as the capture script reports it and as it is uploaded.
 */
@Keep
data class MomentsInfoReq(
    @SerializedName(value = "req_id") val reqId: String,
    @SerializedName(value = "news_wechat_name") val wxName: String,
    @SerializedName(value = "news_wechat_avatar") val avatar: String?,
    @SerializedName(value = "text") val contents: String?,
    @SerializedName(value = "images") val images: List<String>?,
    @SerializedName(value = "video") val video: String?,
    @SerializedName(value = "publish_time_stamp") val time: Long,
    @SerializedName(value = "source_wechat_number") val sourceWechatNumber: String,
) : Serializable
