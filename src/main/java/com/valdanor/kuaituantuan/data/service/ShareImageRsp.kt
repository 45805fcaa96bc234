/*
 * Response holding a nullable server time and a nullable map from string keys to
 * ShareImageRespInfo, read from ws_share_image_result_map.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ShareImageRsp(
    @SerializedName("server_time") val serverTime: Long? = null,
    @SerializedName("ws_share_image_result_map") val resultMap: Map<String, ShareImageRespInfo>? = null
)
