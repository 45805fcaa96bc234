/*
 * Holds watermark switch, text and type, nullable, defaulting to false, empty and zero.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class WaterMarkSetting(
    var waterMarkEnable: Boolean? = false,
    var waterMarkText: String? = "",
    var waterMarkType: Int? = 0
)
