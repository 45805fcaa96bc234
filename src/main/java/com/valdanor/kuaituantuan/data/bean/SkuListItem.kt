/*
 * Holds one SKU's prices, stock counts, commission figures and chosen specs as read-only values.
 * Every property is nullable and defaults to null, so any subset may be filled and readers must
 * null-check each. Prices come as Long amounts plus separate yuan strings that the class never
 * converts between, and specList and specIdList are kept independently.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class SkuListItem(
    val thumbUrl: String? = null,
    val skuLimitQuantity: SkuLimitQuantity? = null,
    val commissionLimitMinPrice: Long? = null,
    val reserveQuantity: Long? = null,
    val groupPrice: Long? = null,
    val costPriceHigh: Long? = null,
    val soldQuantity: Long? = null,
    val commissionPrice: Long? = null,
    val scPriceLimitStatus: Int? = null,
    val specList: List<SpecListItem?>? = null,
    val price: Long? = null,
    val quantityDelta: Long? = null,
    val totalQuantity: Long? = null,
    val commissionFromHighestLevel: Long? = null,
    val costPrice: Long? = null,
    val specIdList: List<Long?>? = null,
    val quantity: Long? = null,
    val priceInYuan: String? = null,
    val desensitizedQuantity: Long? = null,
    val commissionToLowerLevel: Long? = null,
    val externalSkuId: String? = null,
    val commissionCostPrice: Long? = null,
    val skuId: Long? = null,
    val commissionPriceInYuan: String? = null,
    val isOnSale: Int? = null,
    val quantityType: Int? = null,
    val soldQuantityTip: String? = null,
    val originPrice: Long? = null,
    val foreignSkuId: Long? = null
)
