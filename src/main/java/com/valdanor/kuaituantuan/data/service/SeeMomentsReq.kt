/*
 * Pairs a target uin with the see_moments boolean; both are required at construction.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class SeeMomentsReq(
    @SerializedName("see_moments")
    val seeMoments: Boolean,
    @SerializedName("target_uin")
    val uin: String
) : Serializable
