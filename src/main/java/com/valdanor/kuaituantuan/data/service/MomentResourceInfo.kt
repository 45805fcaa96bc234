/*
 * Describes one media element parsed by Gson: url, cover, duration and size. Its numeric type code
 * decides whether the element is treated as a video.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class MomentResourceInfo(
    @SerializedName("element_id")
    val elementId: String = "",
    @SerializedName("url")
    val url: String = "",
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("cover_url")
    val cover: String = "",
    @SerializedName("duration")
    val duration: Int = 0,
    @SerializedName("size")
    val size: Int = 0
) : Serializable {

    /**
     * Only type 1 counts as video. The default 0 and every other code return false.
     */
    fun isVideo() = type == 1
}
