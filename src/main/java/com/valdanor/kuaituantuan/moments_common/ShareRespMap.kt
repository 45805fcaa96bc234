/*
 * Value type of ShareImgResp.respMap, with url filled from image_url and text from share_text.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ShareRespMap(
    @SerializedName("image_url") val url: String,
    @SerializedName("share_text") val text: String
) : Serializable
