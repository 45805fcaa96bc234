/*
 * Pairs a price kind with an amount for Gson and Java serialization; priceType defaults to
 * TYPE_SELLING, priceAmount to -1, and the kind codes run from -1 to 4.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Price(
    @SerializedName("price_type")
    var priceType: Int = TYPE_SELLING,
    @SerializedName("price_amount")
    var priceAmount: Long = -1L,
) : Serializable {
    companion object {
        const val TYPE_COST = -1
        const val TYPE_SELLING = 0
        const val TYPE_PURCHASING = 1
        const val TYPE_WHOLESALE = 2
        const val TYPE_PACKAGING = 3
        const val TYPE_AGENT = 4
    }
}
