package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @description: 订单详情 返回结果
 */
class SalesOrderInfoResponse(
    @SerializedName("sales_order_vo")
    val  order: SalesOrderItem,

    @SerializedName("server_time")
    val serverTime: Long? = null,

) : Serializable
