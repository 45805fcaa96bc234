/*
 * Mutable paging request for one user's square feed. Callers reset it before a new query and call
 * nextPage between fetches. hasMore is transient, so Gson never sends it.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class SquarePersonalHomePageFeedsReq(
    @SerializedName("sort_type")
    var sortType: Int? = null,
    @SerializedName("keyword")
    var keyword: String? = null,
    @SerializedName("user_no")
    var userNo: String,
    @SerializedName("page_size")
    val pageSize: Int = 10,
    @SerializedName("page_number")
    var pageNumber: Int = 1,
    @Transient var hasMore: Boolean = false,
    @SerializedName("list_id")
    var listId: String? = null,
    @SerializedName("previous_request_id")
    var previousRequestId: String? = null,
) {
    /**
     * Returns paging to page 1 and clears the filters and ids, but keeps userNo and pageSize.
     */
    fun reset() {
        sortType = null
        keyword = null
        pageNumber = 1
        hasMore = false
        listId = null
        previousRequestId = null
    }

    /**
     * Only raises the counter, for example from 1 to 2. The caller has to set listId and
     * previousRequestId itself.
     */
    fun nextPage() {
        ++pageNumber
    }
}
