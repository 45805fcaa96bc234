/*
 * Nullable VIP status, level and discount fields named in snake case; the two Booleans default to
 * false, the Ints to null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class VipInfo(
    val vip_rule_status: Int? = null,
    val is_vip: Boolean? = false,
    val help_sell_score_enable: Int? = null,
    val discount: Int? = null,
    val max_discount: Int? = null,
    val vip_level: Int? = null,
    val has_vip_rule: Boolean? = false,
    val help_sell_enable: Int? = null
)
