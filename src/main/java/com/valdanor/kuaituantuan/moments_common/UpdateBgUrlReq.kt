/*
 * Gson request body with one bg_url field; it does not implement Serializable.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UpdateBgUrlReq(
    @SerializedName("bg_url") val bgUrl: String
)
