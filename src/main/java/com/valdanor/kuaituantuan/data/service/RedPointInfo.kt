/*
 * Red point state from JSON; with no no-argument constructor, Gson leaves missing flags false and
 * the count 0.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class RedPointInfo(
    @SerializedName("is_show") val isShow: Boolean,
    @SerializedName("has_red_point") val hasRedPoint: Boolean,
    @SerializedName("incr_count") val increaseCount: Long,
): Serializable
