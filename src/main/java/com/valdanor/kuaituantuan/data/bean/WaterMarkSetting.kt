/*
 * Watermark on-off flag, type code and text; the flag defaults to false.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class WaterMarkSetting(
    val waterMarkEnable: Boolean? = false,
    val waterMarkType: Int? = null,
    val waterMarkText: String? = null
)
