/*
 * Wraps a single nullable award flag that defaults to false.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class AwardTagVO(
    var isAward: Boolean? = false
)
