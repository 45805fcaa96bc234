/*
 * Carries the purchase orders under list, a total count and server_time, plus whatever
 * BaseResponse adds. All three are nullable and stay null when their key is absent.
 */
package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName

class PurchaseOrderListResponse(
        @SerializedName("list")
        var orderList: List<PurchaseOrderItem>? = null,
        @SerializedName("total")
        var total: Int? = null,
        @SerializedName("server_time")
        var serverTime: Long? = null
) : BaseResponse()
