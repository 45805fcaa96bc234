/*
 * One media item of a moment as Gson reads it: URL, integer type code, cover URL, duration and
 * size, each zero or empty when absent.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson keeps these
 * defaults for keys missing from the JSON.
 */
@Keep
data class MomentResourceInfo(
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
    val size: Int = 0,

    ) : Serializable
