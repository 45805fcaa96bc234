/*
 * One banner as Gson reads it: two image URLs, a jump URL with a type and string arguments, and
 * the sn code kept as pageELSN.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class BannerInfo(
    @SerializedName("banner_name")
    val bannerName: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("image_v2")
    val imageV2: String?,
    @SerializedName("jump_url")
    val jumpUrl: String,
    @SerializedName("jump_type")
    val jumpType: Int = 0,
    @SerializedName("jump_args")
    val jumpArgs: Map<String, String>?,
    @SerializedName("sn")
    val pageELSN: String
) : Serializable
