/*
 * Gson response model holding server_time and a map from each key to its ShareRespMap result.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ShareImgResp(
    @SerializedName("server_time") val serverTime: String,
    @SerializedName("ws_share_image_result_map") val respMap: Map<String, ShareRespMap>
) : Serializable
