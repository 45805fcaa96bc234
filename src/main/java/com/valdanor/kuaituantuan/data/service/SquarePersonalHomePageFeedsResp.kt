/*
 * One page of square feed items with has_more, request and list ids. pageNumber has no serialized
 * name, so callers can set it after parsing.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SquarePersonalHomePageFeedsResp(
    @SerializedName("list")
    val activityFeeds: List<KttSquareActivityInfo>?,
    @SerializedName("has_more")
    val hasMore: Boolean = false,
    @SerializedName("request_id")
    val requestId: String?,
    @SerializedName("list_id")
    val listId: String?,
    var pageNumber: Int = 1,
) {
    override fun toString(): String {
        return "SquarePersonalHomePageFeedsResp(activityFeeds=${activityFeeds}, hasMore=$hasMore, requestId=$requestId, listId=$listId, pageNumber=${pageNumber})"
    }

    /**
     * Compares pageNumber with 1, the same first page that the request's reset returns to.
     */
    fun isFirstPage() = pageNumber == 1
}
