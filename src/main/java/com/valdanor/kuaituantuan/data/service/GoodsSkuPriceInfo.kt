/*
 * One price entry of a SKU, a numeric type code plus an amount, with both defaulting to 0.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GoodsSkuPriceInfo(
    @SerializedName("price_type")
    val priceType: Int = 0,
    @SerializedName("price_amount")
    val priceAmount: Long = 0

) : Serializable
