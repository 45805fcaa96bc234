/*
 * Holds the mall entrance switch and layout, defaulting to disabled and 0.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class MallEntranceSetting(
    var mallEntranceEnable: Boolean?=false,
    var mallEntranceLayout: Int?=0,
)
