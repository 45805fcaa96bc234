/*
 * Mutable holder for the order search filters, plus a paging intent (refresh, load more, or
 * neither) and the album status code that intent targets. equals compares only the six constructor
 * filters, so needsReload treats a request as new when its filters differ or when it carries a
 * refresh or load-more flag. copyFrom transfers every field, so a caller can keep the last request
 * it handled and compare the next one against it.
 */
package com.valdanor.kuaituantuan.order.list

import com.valdanor.kuaituantuan.order.enums.AlbumOrderStatusEnum
import com.valdanor.kuaituantuan.order.enums.OrderListType

/**
 * 搜索订单 请求参数
 */
class OrderSearchParams(
    /**
     * 我的订单 Type
     */
    private var orderListType: OrderListType = OrderListType.SALES,
    /**
     * 订单状态
     */
    private var orderStatus: Int? = AlbumOrderStatusEnum.ALL_ALBUM_ORDER.code,
    /**
     * 搜索条件-关键字
     */
    private var keyword: String? = null,
    /**
     * 搜索类型
     */
    private var keywordType: Int? = null,
    /**
     * 开始时间
     */
    private var startTime: String? = null,
    /**
     * 结束时间
     */
    private var endTime: String? = null
) {

    private var isLoadMore = false

    private var isRefresh = false

    /**
     * albumStatusCode is left out of equals, so a change of status alone does not make needsReload
     * return true.
     */
    var albumStatusCode = AlbumOrderStatusEnum.ALL_ALBUM_ORDER.code
        private set

    fun getOrderListType() = orderListType

    fun getKeyword() = keyword

    fun getKeywordType() = keywordType

    fun getStartTime() = startTime

    fun getEndTime() = endTime

    fun isRefresh() = isRefresh

    fun updateFilter(
        orderListType: OrderListType, keyword: String?, keywordType: Int?,
        startTime: String?, endTime: String?
    ) {
        this.orderListType = orderListType
        this.keyword = keyword
        this.keywordType = keywordType
        this.startTime = startTime
        this.endTime = endTime
    }

    override fun equals(other: Any?): Boolean {
        if (other !is OrderSearchParams) {
            return false
        }
        return this.orderListType == other.orderListType &&
                this.orderStatus == other.orderStatus &&
                this.keyword == other.keyword &&
                this.keywordType == other.keywordType &&
                this.startTime == other.startTime &&
                this.endTime == other.endTime
    }

    /**
     * The flags are read from req, not from this. Example: with equal filters and both flags false
     * the result is false; changing only keyword from null to "a" gives true.
     */
    fun needsReload(req: OrderSearchParams): Boolean {
        return req.isRefresh || req.isLoadMore || this != req
    }

    /**
     * Each of these three setters sets at most one of the two flags, so isLoadMore and isRefresh
     * are never both true.
     */
    fun loadMoreWithStatus(status: Int) {
        isLoadMore = true
        isRefresh = false
        albumStatusCode = status
    }

    fun refreshWithStatus(status: Int) {
        isLoadMore = false
        isRefresh = true
        albumStatusCode = status
    }

    fun resetWithStatus(status: Int) {
        isLoadMore = false
        isRefresh = false
        albumStatusCode = status
    }

    fun copyFrom(req: OrderSearchParams) {
        isLoadMore = req.isLoadMore
        isRefresh = req.isRefresh
        albumStatusCode = req.albumStatusCode

        this.orderListType = req.orderListType
        this.orderStatus = req.orderStatus
        this.keyword = req.keyword
        this.keywordType = req.keywordType
        this.startTime = req.startTime
        this.endTime = req.endTime
    }
}
