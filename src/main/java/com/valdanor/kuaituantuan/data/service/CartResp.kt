/*
 * Wraps the per-user cart entries and counts the SKUs across all of them.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class CartResp(
    @SerializedName("shopping_cart_info_list")
    val goodsList: List<CartInfo>
) : Serializable {

    /**
     * Counts SKU rows, not their amounts: two users whose goods hold 2 and 3 SKUs give 5, and an
     * empty list gives 0.
     */
    fun calcCartAmount(): Int {
        var amount = 0
        for (cartInfo in goodsList) {
            for (cartGood in cartInfo.goods) {
                amount += cartGood.skuList.size
            }
        }
        return amount
    }
}
