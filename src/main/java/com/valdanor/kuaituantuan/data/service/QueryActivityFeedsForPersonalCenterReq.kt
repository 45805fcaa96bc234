/*
 * Paged personal-center feed request; its page size and number also drive the paging checks.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

@Keep
class QueryActivityFeedsForPersonalCenterReq(

        val page_number: Int,

        val page_size: Int = 20,

        val keyword: String? = null,

        val query_type: Int,

        val need_total: Boolean = true,

        val opened_activity_type: Int? = null,

        val sort_type: Int? = null,

        val referral: String? = "personal_center",

        val need_comment_status: Boolean? = true,

        val filter_type: Int? = null
) {
    /**
     * True when the page came back full, e.g. 20 feeds at page_size 20; a null response counts as
     * zero.
     */
    fun hasMore(resp: QueryActivityFeedsForPersonalCenterResp?): Boolean {
        return (resp?.activity_feeds?.size ?: 0) >= page_size
    }

    /**
     * Page numbers start at 1.
     */
    fun isFirstPage(): Boolean {
        return page_number == 1
    }
}
