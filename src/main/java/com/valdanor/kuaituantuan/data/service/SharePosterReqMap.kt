/*
 * Carries a share type, a share scene and a string map; the property is named customParamsMap but
 * is written under the key transparent_params.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class SharePosterReqMap(
    @SerializedName("share_type") val shareType: Int,
    @SerializedName("share_scene") val shareScene: Int,
    @SerializedName("transparent_params") val customParamsMap: Map<String, String>
) : Serializable
