/*
 * One product inside a cart session, with its identifying and display fields plus the SKUs chosen
 * for it, which CartResp.calcCartAmount counts one by one.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class CartGoodsInfo(
    @SerializedName("goods_id")
    val goodsId: Long,
    @SerializedName("goods_name")
    val goodsName: String,
    @SerializedName("goods_image")
    val goodsImage: String,
    @SerializedName("goods_external_id")
    val goodsExternalId: String,
    @SerializedName("sku_list")
    val skuList: List<CartSku>

) : Serializable
