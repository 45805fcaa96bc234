/*
 * Request carrying version, platform, page_sn and a business_context map of arbitrary values; the
 * map alone defaults to null rather than empty or zero.
 */
package com.valdanor.kuaituantuan.home.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class DialogInfoReq(
    @SerializedName("version")
    val version: String? = "",
    @SerializedName("platform")
    val platform: Int? = 0,
    @SerializedName("page_sn")
    val pageSn: String? = "",
    @SerializedName("business_context")
    val businessContext: Map<String, Any>? = null
) : Serializable
