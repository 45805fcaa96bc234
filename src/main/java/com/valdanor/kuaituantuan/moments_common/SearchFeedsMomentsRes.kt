/*
 * Gson maps a feed search response: MomentInfo items come from "feeds_moments_search_vos", the
 * total from "hits_num", and the more flag from "has_more".
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SearchFeedsMomentsRes(
    @SerializedName("feeds_moments_search_vos")
    val moments: List<MomentInfo>? = null,
    @SerializedName("hits_num")
    val total: Long = 0,
    @SerializedName("has_more")
    val more: Boolean = false
)
