/*
 * Carries one add-to-cart entry: goods, SKU and moments ids plus an amount, all required with no
 * defaults.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class AddCartGoodsInfo(
    @SerializedName("goods_id")
    val goodsId: Long,
    @SerializedName("sku_id")
    val skuId: Long,
    @SerializedName("moments_id")
    val momentsId: String,
    @SerializedName("amount")
    val amount: Int
): Serializable
