/*
 * Banner query for a platform, page sn and version. Every field has a default, so BannerInfoReq()
 * builds with no arguments.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class BannerInfoReq(
    @SerializedName("platform")
    val platform: Int? = 0,
    @SerializedName("page_sn")
    val pageSn: String? = "",
    @SerializedName("version")
    val version: String? = "",
) : Serializable
