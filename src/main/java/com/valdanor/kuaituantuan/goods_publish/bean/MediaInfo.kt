/*
 * Gson-mapped, Serializable media entry holding a type code, a URL and a cover URL.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All three fields are immutable and declared non-null, and none has a default.
 */
@Keep
data class MediaInfo(
        @SerializedName("type")
        val type:Int,
        @SerializedName("url")
        val url:String,
        @SerializedName("cover_url")
        val coverUrl:String
):Serializable{
    companion object{
        const val TYPE_IMAGE = 0
        const val TYPE_VIDEO = 1
    }
}
