/*
 * Serializable pair of the highest and lowest goods prices. fromActivityInfo copies it out of a
 * KttActivityInfoV2, and hasPriceInfo tests it.
 */
package com.valdanor.kuaituantuan.data.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class KttActivityPriceInfo(
    @SerializedName("goods_max_price")
    val goodsMaxPrice: Long? = null,
    @SerializedName("goods_min_price")
    val goodsMinPrice: Long? = null
) : Serializable {

    /**
     * True if either bound is present. For example, a max of 500 with a null min still returns
     * true, while two nulls return false.
     */
    fun hasPriceInfo(): Boolean = goodsMaxPrice != null || goodsMinPrice != null

    companion object {
        /**
         * Copies only the two price fields and keeps any nulls unchanged.
         */
        fun fromActivityInfo(info: KttActivityInfoV2): KttActivityPriceInfo {
            return KttActivityPriceInfo(
                goodsMaxPrice = info.goodsMaxPrice,
                goodsMinPrice = info.goodsMinPrice
            )
        }
    }
}
