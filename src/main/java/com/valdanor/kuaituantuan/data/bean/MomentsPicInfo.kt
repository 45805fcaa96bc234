/*
 * Describes one media element of a moments post, read from JSON through Gson, with an isVideo
 * check against the type constants below.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 朋友圈图片实体
 */
@Keep
class MomentsPicInfo(@SerializedName("element_id") val elementId: String?,
                     @SerializedName("type") @MomentsPicType val type: Int?,
                     @SerializedName("url") val url: String?,
                     @SerializedName("cover_url") val coverUrl: String?,
                     @SerializedName("duration") val duration: Int?,
                     @SerializedName("size") val size: Int?
                     ): Serializable
{
    fun isVideo(): Boolean
    {
        // Returns false for a null type or any value other than 1, so such elements are not
        // treated as video.
        return type == KTT_MOMENT_MEDIA_TYPE_VIDEO
    }

    companion object {
        const val KTT_MOMENT_MEDIA_TYPE_PIC = 0
        const val KTT_MOMENT_MEDIA_TYPE_VIDEO = 1
    }
}
