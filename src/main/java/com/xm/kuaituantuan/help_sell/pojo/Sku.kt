/*
 * Holds one SKU record as mutable, nullable properties with no behaviour. Every property has a
 * non-null default, so `Sku()` reads as zeros, empty strings, empty lists and its own fresh
 * SkuLimitQuantity. Callers must still handle null, since any property can be set to null later.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class Sku(
    var commissionCostPrice: Long? = 0,
    var commissionFromHighestLevel: Long? = 0,
    var commissionLimitMinPrice: Long? = 0,
    var commissionPrice: Long? = 0,
    var commissionPriceInYuan: String? = "",
    var commissionToLowerLevel: Long? = 0,
    var costPrice: Long? = 0,
    var costPriceHigh: Long? = 0,
    var desensitizedQuantity: Long? = 0,
    var externalSkuId: String? = "",
    var foreignSkuId: Long? = 0,
    var groupPrice: Long? = 0,
    var isOnSale: Int? = 0,
    var originPrice: Long? = 0,
    var price: Long? = 0,
    var priceInYuan: String? = "",
    var quantity: Long? = 0,
    var quantityDelta: Long? = 0,
    var quantityType: Int? = 0,
    var reserveQuantity: Long? = 0,
    var scPriceLimitStatus: Int? = 0,
    var skuId: Long? = 0,
    var skuLimitQuantity: SkuLimitQuantity? = SkuLimitQuantity(),
    var soldQuantity: Long? = 0,
    var soldQuantityTip: String? = "",
    var specIdList: List<Long>? = listOf(),
    var specList: List<Spec>? = listOf(),
    var thumbUrl: String? = "",
    var totalQuantity: Long? = 0
)
