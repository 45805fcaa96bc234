/*
 * Extends the base goods fields with the order's SKU lines and suspend and refund flags, each null
 * when Gson finds no key.
 */
package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName

class OrderGoodsItem(
    @SerializedName("order_sku_list") public var orderSkuList: List<GoodsSkuItem>? = null,
    @SerializedName("has_suspend") public var hasSuspend: Boolean? = null,
    @SerializedName("has_refund") public var hasRefund: Boolean? = null,
) : BaseGoodsItem() {


}
