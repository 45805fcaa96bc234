package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName

/**
 * @description: 订单列表返回结果
 */
class SalesOrderListResponse(
    @SerializedName("list")
    var orderList: List<SalesOrderItem>? = null,

    @SerializedName("total")
    var total: Int? = null,

    @SerializedName("server_time")
    var serverTime: Long? = null,

) : BaseResponse()
