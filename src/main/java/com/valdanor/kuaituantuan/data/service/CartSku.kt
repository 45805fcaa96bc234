/*
 * One SKU line in a cart, giving its moment, goods and SKU ids, amount and price.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Fields are non-null types, but Gson can still leave one null when its key is missing.
 */
@Keep
class CartSku(
    @SerializedName("moments_id")
    val momentsId: String,
    @SerializedName("goods_id")
    val goodsId: Long,
    @SerializedName("sku_id")
    val skuId: Long,
    @SerializedName("amount")
    val amount: Int,
    @SerializedName("price")
    val price: Long
): Serializable
