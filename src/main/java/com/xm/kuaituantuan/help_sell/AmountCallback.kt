/*
 * Callback contract notifying an implementer whenever a numeric amount changes.
 */
package com.xm.kuaituantuan.help_sell

interface AmountCallback {
    fun onAmountChanged(amount: Double)
}
