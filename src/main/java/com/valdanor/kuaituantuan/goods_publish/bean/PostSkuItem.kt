/*
 * Describes one SKU of a post as a Gson-mapped, Java-serializable bean holding its prices, specs,
 * stock settings and cost. Equality and hashing look only at specList, ignoring order, so items
 * with the same specs match even when their prices differ.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class PostSkuItem(
    @SerializedName("thumb_url")
    var thumbUrl: String? = null, //商品的主图链接
    @SerializedName("price_list")
    var priceList: MutableList<Price>? = null,
    @SerializedName("spec_list")
    var specList: MutableList<com.valdanor.kuaituantuan.data.bean.SpecRule>? = null,
    @SerializedName("quantity_type")
    var quantityType: Int = QUANTITY_TYPE_INFINITE, // 1：无限;0:普通
    @SerializedName("quantity_delta")
    var quantityDelta: Long = 0, //商品库存调整数量
    @SerializedName("sku_id")
    val skuId: Long? = 0,
    @SerializedName("sku_external_id")
    var skuExternalId: String? = null, //外部sku id
    @SerializedName("cost_price")
    var costPrice: Long = -1L, //sku成本价
) : Serializable {

    companion object {
        const val QUANTITY_TYPE_NORMAL = 0
        const val QUANTITY_TYPE_INFINITE = 1
    }

    /**
     * 值拷贝
     */
    fun deepCopy(): PostSkuItem {
        // Rebuilds both lists from each element's copy(), so adding, removing or replacing entries
        // in the copy leaves this item's lists untouched.
        return PostSkuItem(
            thumbUrl = thumbUrl,
            priceList = priceList?.map { it.copy() }?.toMutableList(),
            specList = specList?.map { it.copy() }?.toMutableList(),
            quantityType = quantityType,
            quantityDelta = quantityDelta,
            skuId = skuId,
            skuExternalId = skuExternalId,
            costPrice = costPrice
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as PostSkuItem
        // Covers the same list object and both lists being null; a null list against an empty one
        // falls through and returns false.
        if (specList == other.specList) return true
        // Needs a non-empty list of equal size, then mutual containsAll, so [A, B] equals [B, A];
        // counts are not compared, so [A, A, B] also equals [A, B, B].
        if ((specList?.size ?: 0) > 0
            && (specList?.size ?: 0) == (other.specList?.size ?: 0)
        ) {
            if (specList!!.containsAll(other.specList!!)
                && other.specList!!.containsAll(specList!!)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Built only from the distinct spec hashes in sorted order; a null or empty specList hashes the same as
     * an empty string.
     */
    override fun hashCode(): Int {
        val string = StringBuilder()
        specList?.toSet()?.map { it.hashCode() }?.sorted()?.forEach {
            string.append(it)
        }
        return string.toString().hashCode()
    }
}
