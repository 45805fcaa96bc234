/*
 * Wraps one nullable flag that defaults to false when omitted.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class PimpInfo(
    val enablePimp: Boolean? = false
)
