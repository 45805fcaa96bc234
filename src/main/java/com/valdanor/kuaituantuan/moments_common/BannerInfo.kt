/*
 * Describes one banner by its name, image and jump URL, all declared non-null with no defaults.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class BannerInfo(
    @SerializedName("banner_name")
    val bannerName: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("jump_url")
    val jumpUrl: String
) : Serializable
