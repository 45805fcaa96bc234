/*
 * Holds commission rates and a supply cost price for supplied goods, all nullable and defaulting
 * to null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class SupplyGoodsConfig(
    val recMultiLevelCommissionRate: Int? = null,
    val commissionRateFromHighestLeve: Int? = null,
    val commissionRateToLowerLevel: Long? = null,
    val commissionRate: Int? = null,
    val supplyGoodsCostPrice: Long? = null
)
