/*
 * One share request entry with a uin, share type, share scene and label id, under snake_case keys.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unlike ShareImageReqInfo, every field here is non-null and has no default.
 */
@Keep
class ShareReqMap(
    @SerializedName("uin") val uin: String,
    @SerializedName("share_type") val shareType: Int,
    @SerializedName("share_scene") val shareScene: Int,
    @SerializedName("label_id") val labelId: String
): Serializable
