/*
 * Gson maps a feed query response: a nullable MomentInfo list, a has_more flag and a last_key
 * string, each of which keeps its default when the field is absent.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QueryFeedsMomentsRes(
    @SerializedName("feeds_moments_volist")
    val moments: List<MomentInfo>? = null,
    @SerializedName("has_more")
    val more: Boolean = false,
    @SerializedName("last_key")
    val lastKey: String = ""
)
