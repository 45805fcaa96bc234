/*
 * Carries a see_moments flag and a target_uin string as a Gson request body that is also
 * Serializable.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SeeMomentsReq(
    @SerializedName("see_moments")
    val seeMoments: Boolean,
    @SerializedName("target_uin")
    val uin: String
) : Serializable
