/*
 * Holds nullable commission rate fields and a supply cost price, all defaulting to zero, in a
 * Serializable object.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class SupplyGoodsConfigV2(
    var commission_rate: Int? = 0,
    var commission_rate_from_highest_leve: Int? = 0,
    var commission_rate_to_lower_level: Int? = 0,
    var rec_multi_level_commission_rate: Int? = 0,
    var supply_goods_cost_price: Long? = 0
) : Serializable
