/*
 * Share parameters that serve as the values of ShareImgReq.request; Gson writes them as uin,
 * share_type, share_scene and label_id.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ShareReqMap(
    @SerializedName("uin") val uin: String,
    @SerializedName("share_type") val shareType: Int,
    @SerializedName("share_scene") val shareScene: Int,
    @SerializedName("label_id") val labelId: String
) : Serializable
