/*
 * Describes one label decoded from JSON, with an image URL, its text and a color string.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field defaults to an empty string when its key is missing.
 */
@Keep
data class MomentLabelInfo(
    @SerializedName("label_id")
    val labelId: String = "",
    @SerializedName("image_url")
    val image: String = "",
    @SerializedName("text")
    val content: String = "",
    @SerializedName("color")
    val color: String = ""
) : Serializable
