/*
 * Holds SKU fields shared by order line items, mapped from snake_case JSON by Gson; GoodsSkuItem
 * extends it.
 */
package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * goodsPriceDelta is the only non-null field, and it starts at 0 when the JSON omits it.
 */
open class BaseGoodsSkuItem(
    @SerializedName("order_sn") public var orderSn: String? = null,
    @SerializedName("sku_id") public var skuId: Long? = null,
    @SerializedName("spec") public var spec: String? = null,
    @SerializedName("goods_price") public var goodsPrice: Long? = null,
    @SerializedName("goods_price_delta") public var goodsPriceDelta: Long = 0L,
    @SerializedName("sku_external_id") public var skuExternalId: String? = null // sku编码
) : Serializable {

}
