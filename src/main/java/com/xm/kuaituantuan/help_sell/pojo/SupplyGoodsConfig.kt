/*
 * Serializable commission settings holding four Int fields and a Long cost price, each nullable
 * and defaulting to zero.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class SupplyGoodsConfig(
    var commissionRate: Int? = 0,
    var commissionRateFromHighestLeve: Int? = 0,
    var commissionRateToLowerLevel: Int? = 0,
    var recMultiLevelCommissionRate: Int? = 0,
    var supplyGoodsCostPrice: Long? = 0
) :Serializable
