/*
 * Feed list page: activities, request and list ids, a has-more flag, total and new counts, and a
 * corrected search keyword; every field is nullable.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryIxviLinFeedsListResp (
        @SerializedName("feed_list") val feedsList: List<KttIxviLinActivityInfo>?,
        @SerializedName("request_id") val requestId: String?,
        @SerializedName("list_id") val listId: String?,
        @SerializedName("has_more") val hasMore: Boolean?,
        @SerializedName("total_num") val totalNum: Int?,
        @SerializedName("total_new_num") val totalNewNum: Int?,
        @SerializedName("search_keyword_correction") val searchKeywordCorrection: String?

)
