package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName

/**
 * @description: 退款单列表
 */
class RefundOrderListResponse(
    @SerializedName("list")
    var orderList: List<RefundOrderItem>? = null,

    @SerializedName("total")
    var total: Int? = null

): BaseResponse()
