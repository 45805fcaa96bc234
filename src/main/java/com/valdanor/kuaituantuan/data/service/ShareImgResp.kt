/*
 * Response with a server time and a map of ShareRespMap results under ws_share_image_result_map.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * serverTime is a String here, while ShareImageRsp reads the same key as a Long.
 */
@Keep
class ShareImgResp(
    @SerializedName("server_time") val serverTime: String,
    @SerializedName("ws_share_image_result_map")  val respMap: Map<String, ShareRespMap>
) : Serializable
