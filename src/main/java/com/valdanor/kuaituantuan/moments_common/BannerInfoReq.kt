/*
 * Request body for fetching banners by platform, page and version; each field is nullable but has
 * a default, so a no-argument instance can be built.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class BannerInfoReq(
    @SerializedName("platform")
    val platform: Int? = 0,
    @SerializedName("page_sn")
    val pageSn: String? = "",
    @SerializedName("version")
    val version: String? = ""
) : Serializable
