/*
 * Top-level cart response; calcCartAmount sums the SKU-list sizes across every session's goods.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class CartResp(
    @SerializedName("shopping_cart_info_list")
    val goodsList: List<CartInfo>,
) : Serializable {

    /**
     * Counts SKU entries, not quantities: goods with 2 SKUs and 1 SKU give 3, whatever each amount
     * is.
     */
    fun calcCartAmount(): Int {
        var cartAmount = 0;
        for (session in goodsList) {
            for (goods in session.goods) {
                cartAmount += goods.skuList.size
            }
        }
        return cartAmount
    }
}
