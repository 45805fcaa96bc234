/*
 * Carries one nullable flag, hasVipRule, which defaults to false.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class VipEntryInfo(
    var hasVipRule: Boolean? = false
)
