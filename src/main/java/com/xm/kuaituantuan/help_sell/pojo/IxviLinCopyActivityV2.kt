package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Holds the same fields as IxviLinCopyActivity under snake_case names, minus extraSupplyRate. The
 * two classes cannot be read as each other when serialized.
 */
@Keep
class IxviLinCopyActivityV2(
    var already_help_sell_count: Int? = 0,
    var can_apply_for_help_sell_role: Boolean? = false,
    var help_sell_relation_type: Int? = 0,
    var is_designate_to_help_sell: Boolean? = false,
    var is_pimp_relation: Boolean? = false,
    var min_commission_rate: Int? = 0,
    var max_commission_rate: Int? = 0,
    var max_commission_price: Long? = 0L,
    var min_commission_price: Long? = 0L,
    var recommend_commission_rate: Int? = 0,
    var status: Int? = 0
):Serializable {

}
