/*
 * Carries one SKU's data: thumbnail, price list, group price, spec list, stock mode and delta, ids
 * and cost price, each bound to a snake_case JSON key by Gson, and Serializable. Stock mode lives
 * in quantityType, read through isNormalType/isInfiniteType and changed by the two setters.
 * deepCopy builds a copy with new lists, and equals/hashCode compare items by spec list alone,
 * ignoring order.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class PostSkuItem(

    @SerializedName("thumb_url")
    var thumbUrl: String? = null,

    @SerializedName("price_list")
    var priceList: MutableList<Price>? = null,

    @SerializedName("group_price")
    var groupPrice: Long? = null,

    @SerializedName("spec_list")
    var specList: MutableList<SpecRule>? = null,

    @SerializedName("quantity_type")
    var quantityType: Int = QUANTITY_TYPE_INFINITE,

    @SerializedName("quantity_delta")
    var quantityDelta: Long = 0,

    @SerializedName("sku_id")
    val skuId: Long? = 0L,

    @SerializedName("sku_external_id")
    var skuExternalId: String? = null,

    //成本价
    @SerializedName("cost_price")
    var costPrice: Long = -1L,

    /**
     * 是否可以显示编辑价格按钮
     */
    @Transient
    var canShowEditPrice: Boolean = false

) : Serializable {

    val isNormalType: Boolean
        get() = QUANTITY_TYPE_NORMAL == quantityType

    val isInfiniteType: Boolean
        get() = QUANTITY_TYPE_INFINITE == quantityType

    fun setNormalType() {
        quantityType = QUANTITY_TYPE_NORMAL
    }

    fun setInfiniteType() {
        quantityType = QUANTITY_TYPE_INFINITE
    }

    /**
     * Each Price and SpecRule is copied with copy() into new lists. canShowEditPrice is not
     * passed, so the copy starts with it false.
     */
    fun deepCopy(): PostSkuItem {
        return PostSkuItem(
            thumbUrl,
            priceList?.map { it.copy() }?.toMutableList(),
            groupPrice,
            specList?.map { it.copy() }?.toMutableList(),
            quantityType,
            quantityDelta,
            skuId,
            skuExternalId,
            costPrice
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class must match exactly, so a subclass instance never equals a PostSkuItem.
        if (other == null || PostSkuItem::class.java != other.javaClass) {
            return false
        }
        val item = other as PostSkuItem
        //只用比较规格列表
        if (this.specList == item.specList) {
            return true
        }
        // This is reached when the lists are not equal as ordered lists. A null or empty own list,
        // or a size mismatch, gives false; for example, null against an empty list returns false
        // here.
        if ((this.specList?.size ?: 0) <= 0 || (this.specList?.size ?: 0 != (item.specList?.size ?: 0))) {
            return false
        }
        // Equal sizes plus containment both ways makes order irrelevant, so [A, B] equals [B, A].
        // Duplicates are not counted, so [A, A, B] also equals [A, B, B].
        return this.specList!!.containsAll(item.specList!!)
                && item.specList!!.containsAll(this.specList!!)
    }

    override fun hashCode(): Int {
        // Hashes the spec list as a set, so items that equals accepts in any order get the same
        // hash. A null list hashes to 0.
        return specList?.toSet()?.hashCode() ?: 0
    }

    companion object {

        /**
         * 有限数量
         */
        const val QUANTITY_TYPE_NORMAL = 0

        /**
         * 无限数量
         */
        const val QUANTITY_TYPE_INFINITE = 1
    }
}
