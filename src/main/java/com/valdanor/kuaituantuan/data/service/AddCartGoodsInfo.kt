/*
 * One cart addition: goods id, SKU id, moments id and amount, all required.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Ids are Long, not Int, so large values fit.
 */
@Keep
class AddCartGoodsInfo(
    @SerializedName("goods_id")
    val goodsId: Long,
    @SerializedName("sku_id")
    val skuId: Long,
    @SerializedName("moments_id")
    val momentsId: String,
    @SerializedName("amount")
    val amount: Int
) : Serializable
