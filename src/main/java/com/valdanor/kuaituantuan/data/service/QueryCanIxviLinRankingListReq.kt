/*
 * Ranking list page request: only rankingListType must be given; list and previous request ids,
 * copied from the prior response, default to null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryCanIxviLinRankingListReq(
        @SerializedName("page_size") val pageSize: Int = 20,
        @SerializedName("list_id") val listId: String? = null,
        @SerializedName("previous_request_id") val previousRequestId: String? = null,
        @SerializedName("ranking_list_type") val rankingListType: Int
)
