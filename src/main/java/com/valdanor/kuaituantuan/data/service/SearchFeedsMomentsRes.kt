/*
 * One search page: matching moments, the total hit count and whether more pages remain.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SearchFeedsMomentsRes(
    @SerializedName("feeds_moments_search_vos")
    val moments: List<MomentInfo>? = null,
    @SerializedName("hits_num")
    val total: Long = 0,
    @SerializedName("has_more")
    val more: Boolean = false,
)
