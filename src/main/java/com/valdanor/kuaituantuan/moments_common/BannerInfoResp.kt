/*
 * Wraps the banner list from a response; the list stays null when absent.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class BannerInfoResp(
    @SerializedName("banner_list")
    val bannerList: List<BannerInfo>? = null
) : Serializable
