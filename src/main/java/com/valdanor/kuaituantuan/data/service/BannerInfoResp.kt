/*
 * Banner list response. bannerList is mutable and stays null when the list is absent.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class BannerInfoResp(
    @SerializedName("banner_list")
    var bannerList: List<BannerInfo>? = null
) : Serializable
