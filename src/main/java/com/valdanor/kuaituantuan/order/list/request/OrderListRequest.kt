/*
 * Holds paging, status, keyword and time-range filters for an order list query, each under a
 * snake_case JSON key.
 */
package com.valdanor.kuaituantuan.order.list.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All fields default to null and are var, so callers set only the filters they need.
 */
@Keep
class OrderListRequest(
        @SerializedName("page_number")
        var pageNo: Int? = null,
        @SerializedName("page_size")
        var pageSize: Int? = null,
        @SerializedName("order_status")
        var orderStatus: Int? = null,
        @SerializedName("keyword")
        var keyword: String? = null,
        @SerializedName("keyword_type")
        var keywordType: Int? = null,
        @SerializedName("start_time")
        var startTime: String? = null,
        @SerializedName("end_time")
        var endTime: String? = null
)
