/*
 * Groups a watermark list with a group type for serialization.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both fields may be null. watermarks defaults to null, but a Kotlin caller must pass type.
 */
@Keep
data class WatermarksInfo(
    @SerializedName("watermark_list")
    val watermarks: List<Watermark>? = null,
    @SerializedName("watermark_type")
    val type: Int?
) : Serializable
