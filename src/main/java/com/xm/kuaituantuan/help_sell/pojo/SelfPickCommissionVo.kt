/*
 * Holds nullable Int bounds for goods, self and self-pick commission, plus a type code, all
 * defaulting to zero.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class SelfPickCommissionVo(
    var goods_max_rate: Int? = 0,
    var goods_min_rate: Int? = 0,
    var self_max_rate: Int? = 0,
    var self_min_rate: Int? = 0,
    var self_pick_commission_max_price: Int? = 0,
    var self_pick_commission_min_price: Int? = 0,
    var self_pick_commission_type: Int? = 0,
)
