/*
 * Extends OrderItem with source_mall_order_sn and seller_uin, so a purchase order carries every
 * OrderItem field plus these two.
 */
package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName

class PurchaseOrderItem(
        @SerializedName("source_mall_order_sn")
        var sourceMallOrderSn: String? = null,
        @SerializedName("seller_uin")
        var sellerUin: String? = null
) : OrderItem()
