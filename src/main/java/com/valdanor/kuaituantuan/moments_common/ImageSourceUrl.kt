/*
 * Holds an image source as an integer type code plus its content string; unlike its neighbours it
 * is not Serializable.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ImageSourceUrl(
    @field:SerializedName("source_type")
    val type: Int,
    @field:SerializedName("source_content")
    val content: String
)
