/*
 * Moments feed page: the moments, whether more exist, the key for the last row and an optional
 * new-arrival count, each with a default.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryFeedsMomentsResp(

        @SerializedName("feeds_moments_volist")
        val moments: List<MomentInfo>? = null,

        @SerializedName("has_more")
        val more: Boolean = false,

        @SerializedName("last_key")
        val lastKey: String = "",

        @SerializedName("moments_new_arrival_cnt")
        val newArrivalCnt: Int? = null
)
