/*
 * Describes one watermark as Gson-mapped fields. Only img is a var, so it can be replaced after
 * construction while the rest stay fixed.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * size maps to the size_type key. text, img and color default to null when the object is built in
 * Kotlin.
 */
@Keep
data class Watermark(
    @SerializedName("type")
    val type: Int,
    @SerializedName("pos")
    val pos: Int,
    @SerializedName("size_type")
    val size: Int,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("image_url")
    var img: String? = null,
    @SerializedName("text_color")
    val color: String? = null
) : Serializable
