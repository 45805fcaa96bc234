/*
 * Serializable video and cover URLs mapped from the JSON keys video_url and cover_url; both
 * default to null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class VideoInfo(
    @SerializedName("video_url")
    val videoUrl: String? = null,
    @SerializedName("cover_url")
    val coverUrl: String? = null
) : Serializable
