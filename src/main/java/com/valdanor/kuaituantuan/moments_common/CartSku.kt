/*
 * One selected SKU line in a cart, linking it to its moment and goods, with an Int quantity in
 * amount and a Long price.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class CartSku(
    @SerializedName("moments_id")
    val momentsId: String,

    @SerializedName("goods_id")
    val goodsId: Long,

    @SerializedName("sku_id")
    val skuId: Long,


    @SerializedName("amount")
    val amount: Int,

    @SerializedName("price")
    val price: Long,

    ) : Serializable
