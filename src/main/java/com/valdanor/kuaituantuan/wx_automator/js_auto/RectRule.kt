/*
 * Optional pixel bounds and sizes used as the rect condition inside JSUINodeRule.
 */
package com.valdanor.kuaituantuan.wx_automator.js_auto

import androidx.annotation.Keep

@Keep
class RectRule(
    val top: Int?,
    val left: Int?,
    val bottom: Int?,
    val right: Int?,
    val height: Int?,
    val width: Int?,
)
