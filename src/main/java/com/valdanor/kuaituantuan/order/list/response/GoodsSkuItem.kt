package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName

/**
 * [order_sku_list]中的元素
 */
class GoodsSkuItem(
    @SerializedName("moments_id") public var momentsId: String? = null,
    @SerializedName("goods_amount") public var goodsAmount: Long? = null,
    @SerializedName("sku_number") public var skuNumber: Int? = null,
    @SerializedName("refund_goods_number") public var refundGoodsNumber: Int? = null,
) : BaseGoodsSkuItem() {

}
