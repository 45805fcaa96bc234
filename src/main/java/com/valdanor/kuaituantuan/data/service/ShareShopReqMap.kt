/*
 * Share request entry with a type, a scene and a nested ShareShopCustomParamsMap, which Gson
 * writes as a JSON object under custom_params_map.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ShareShopReqMap(
    @SerializedName("share_type") val shareType: Int,
    @SerializedName("share_scene") val shareScene: Int,
    @SerializedName("custom_params_map") val customParamsMap: ShareShopCustomParamsMap
): Serializable
