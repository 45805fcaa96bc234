/*
 * Holds the filters and paging mode for one order list query. The reset methods set the mode and
 * status and reread proxyNo, while updateFilters and copyFrom change the filter fields. equals
 * compares the filters, status and proxyNo but ignores the mode flags, and isDifferentFrom builds
 * on that to decide whether a request is new.
 */
package com.valdanor.kuaituantuan.order.list

import app.info.KttAppInfo
import com.valdanor.kuaituantuan.order.enums.KttOrderStatusEnum

class OrderListRequest2(
    var keyword: String? = null,
    var activityNo: String? = null,
    var parentOrderSn: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var keywordType: Int? = null,
    var character: Int? = null,
    var countOnly: Boolean? = null,
    var noteType: Int? = null,
) {

    private var loadMore: Boolean = false

    var refresh: Boolean = false

    var status: Int = KttOrderStatusEnum.ALL_KTT_ORDER.code

    /**
     * Read at construction and again on every reset, so equality follows the current proxy.
     */
    private var proxyNo: String = KttAppInfo.getProxyNo()

    /**
     * Every filter here is overwritten, so an argument left out becomes null rather than keeping
     * its old value; noteType is not touched.
     */
    fun updateFilters(
        keyword: String? = null,
        activityNo: String? = null,
        parentOrderSn: String? = null,
        startDate: String? = null,
        endDate: String? = null,
        keywordType: Int? = null,
        character: Int? = null,
        countOnly: Boolean? = null
    ) {
        this.activityNo = activityNo
        this.parentOrderSn = parentOrderSn
        this.keyword = keyword
        this.keywordType = keywordType
        this.startDate = startDate
        this.endDate = endDate
        this.character = character
        this.countOnly = countOnly
    }

    fun resetToDefault(status: Int) {
        this.loadMore = false
        this.refresh = false
        this.status = status
        this.proxyNo = KttAppInfo.getProxyNo()
    }

    fun resetToRefresh(status: Int) {
        this.loadMore = false
        this.refresh = true
        this.status = status
        this.proxyNo = KttAppInfo.getProxyNo()
    }

    fun resetToLoadMore(status: Int) {
        this.loadMore = true
        this.refresh = false
        this.status = status
        this.proxyNo = KttAppInfo.getProxyNo()
    }

    /**
     * True if the argument asks for a refresh or next page, even when its filters equal this
     * one's; otherwise true only when equals finds a difference.
     */
    fun isDifferentFrom(req: OrderListRequest2): Boolean {

        return req.refresh || req.loadMore || this != req
    }

    override fun equals(other: Any?): Boolean {
        if (other !is OrderListRequest2) {
            return false
        }

        return activityNo == other.activityNo &&
                parentOrderSn == other.parentOrderSn &&
                keyword == other.keyword &&
                keywordType == other.keywordType &&
                noteType == other.noteType &&
                startDate == other.startDate &&
                endDate == other.endDate &&
                character == other.character &&
                countOnly == other.countOnly &&
                proxyNo == other.proxyNo &&
                status == other.status
    }

    /**
     * Copies the mode flags and every filter, including noteType, but leaves this object's own
     * proxyNo as it is.
     */
    fun copyFrom(req: OrderListRequest2) {
        this.loadMore = req.loadMore
        this.refresh = req.refresh
        this.status = req.status
        this.activityNo = req.activityNo
        this.parentOrderSn = req.parentOrderSn
        this.keyword = req.keyword
        this.keywordType = req.keywordType
        this.noteType = req.noteType
        this.startDate = req.startDate
        this.endDate = req.endDate
        this.character = req.character
        this.countOnly = req.countOnly
    }
}
