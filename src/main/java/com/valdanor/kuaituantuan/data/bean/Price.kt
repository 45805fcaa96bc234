/*
 * Pairs a price type code, drawn from the companion constants, with an amount. Both default to
 * TYPE_SELLING and -1. As a data class, its copy() is what PostSkuItem.deepCopy uses for each
 * price.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Price(
    @SerializedName("price_type")
    var priceType: Int = TYPE_SELLING,

    //默认赋值-1
    @SerializedName("price_amount")
    var priceAmount: Long = -1L
) : Serializable {
    companion object {
        const val TYPE_SELLING = 0 //备货价
        const val TYPE_COST = -1   //成本价
        const val TYPE_PURCHASING = 1  //进货价
        const val TYPE_WHOLESALE = 2   //批发价
        const val TYPE_PACKAGING = 3   //供货价
        const val TYPE_AGENT = 4   //代理价
    }
}
