/*
 * Request body that Gson writes as a single uin field.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class UnClassifiedLabelReq(
    @SerializedName("uin") val uin: String
) : Serializable
