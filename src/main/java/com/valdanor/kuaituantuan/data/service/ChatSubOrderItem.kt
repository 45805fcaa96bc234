/*
 * One sub-order inside a parent chat order, carrying goods and SKU ids, name, spec, thumbnail,
 * quantity, unit price and amount.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fields are nullable with null defaults, giving Gson a no-arg constructor; money values are
 * Long and the quantity is Int.
 */
@Keep
class ChatSubOrderItem(
    @SerializedName("sub_order_sn")
    val subOrderSn: String? = null,
    @SerializedName("order_amount")
    val orderAmount: Long? = null,
    @SerializedName("thumb_url")
    val thumbUrl: String? = null,
    @SerializedName("goods_id")
    val goodsId: Long? = null,
    @SerializedName("sku_id")
    val skuId: Long? = null,
    @SerializedName("goods_name")
    val goodsName: String? = null,
    @SerializedName("spec")
    val spec: String? = null,
    @SerializedName("goods_number")
    val goodsNumber: Int? = null,
    @SerializedName("goods_price")
    val goodsPrice: Long? = null
) : Serializable
