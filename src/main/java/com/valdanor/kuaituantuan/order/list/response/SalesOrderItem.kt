package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName

/**
 * @description: 订单列表返回结果
 */
class SalesOrderItem(
    /**
     * 是否有代付订单
     */
    @SerializedName("has_purchase_order")
    var hasPurchaseOrder: Boolean? = null,

    /**
     * 是否可以被代付
     */
    @SerializedName("can_purchase")
    var canPurchase: Boolean? = null,

    /**
     * 买家 user unique id
     */
    @SerializedName("buyer_uin")
    var buyerUin: String? = null,

) : OrderItem()
