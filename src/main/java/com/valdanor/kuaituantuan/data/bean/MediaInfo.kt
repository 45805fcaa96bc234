/*
 * Holds one image or video entry with its file URL and cover URL, mapped to JSON keys through
 * Gson.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @param type  0 图片  / 1 视频
 * @param url  文件地址
 * @param coverUrl  封面地址
 */
@Keep
data class MediaInfo(@SerializedName("type") val type: Int = 0,
                     @SerializedName("url") val url: String = "",
                     @SerializedName("cover_url") val coverUrl: String = "") : Serializable {

    /**
     * Values for type; the default type of 0 makes an entry TYPE_IMAGE.
     */
    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_VIDEO = 1
    }
}
