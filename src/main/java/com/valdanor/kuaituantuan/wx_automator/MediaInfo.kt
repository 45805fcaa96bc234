/*
 * One media item's type code, location and cover URL, with its JSON keys for Gson.
 */
package com.valdanor.kuaituantuan.wx_automator

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class MediaInfo(
    @SerializedName("type")
    val type: Int,
    @SerializedName("url")
    val url: String,
    @SerializedName("cover_url")
    val coverUrl: String,
) : Serializable {
    /**
     * Any type other than TYPE_IMAGE is uploaded as video by MediaUtils.uploadMedias.
     */
    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_VIDEO = 1
    }
}
