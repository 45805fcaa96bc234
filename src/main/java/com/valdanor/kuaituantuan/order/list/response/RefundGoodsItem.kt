/*
 * Adds a nullable refund_sku_list of RefundGoodsSkuItem entries to the fields of BaseGoodsItem.
 */
package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName

class RefundGoodsItem(
        @SerializedName("refund_sku_list")
        var refundSkuList: List<RefundGoodsSkuItem>? = null
) : BaseGoodsItem()
