/*
 * Holds an award tag, which defaults to a fresh AwardTagVO, and a star flag.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class ActivityTagVO(
    var awardTagVO: AwardTagVO? = AwardTagVO(),
    var isStar: Boolean? = false,
)
