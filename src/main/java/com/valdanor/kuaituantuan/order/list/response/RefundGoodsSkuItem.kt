/*
 * Extends BaseGoodsSkuItem with moments_id, refund_amount and refund_goods_number. Each is
 * nullable and stays null when its key is absent.
 */
package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName

class RefundGoodsSkuItem(
        @SerializedName("moments_id")
        var momentsId: String? = null,
        @SerializedName("refund_amount")
        var refundAmount: Long? = null,
        @SerializedName("refund_goods_number")
        var refundGoodsNumber: Int? = null
) : BaseGoodsSkuItem()
