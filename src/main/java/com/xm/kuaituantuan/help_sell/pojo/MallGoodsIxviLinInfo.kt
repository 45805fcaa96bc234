/*
 * Holds a goods item's nullable help-sell fields, each defaulting to an empty string or 0.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class MallGoodsIxviLinInfo(
    var cannot_help_sell_tips: String?= "",
    var cannot_help_sell_type: Int? =0,
    var help_sell_act_no: String? = "",
    var help_sell_status: Int? = 0,
)
