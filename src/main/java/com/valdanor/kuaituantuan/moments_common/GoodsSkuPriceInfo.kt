package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 商品SKU价格信息
 *
 */
@Keep
data class GoodsSkuPriceInfo(
    @SerializedName("price_type")
    val priceType: Int = 0,
    @SerializedName("price_amount")
    val priceAmount: Long = 0,
) : Serializable
