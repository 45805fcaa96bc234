/*
 * Formats numbers for display. Doubles go through the default-locale NumberFormat. BigDecimals are
 * cut to a fixed scale and written without trailing zeros.
 */
package com.valdanor.kuaituantuan.common.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat

class NumberFormatUtils {
    companion object {

        @JvmStatic
        fun formatDecimal(number: Double, maximumFractionDigits: Int = 2): String {
            // A new NumberFormat is built on every call, so it takes the device's current locale
            // each time. With a US locale, the default HALF_EVEN rounding turns 1234.5678 into
            // "1,234.57".
            val numberFormat = NumberFormat.getInstance()
            numberFormat.maximumFractionDigits = maximumFractionDigits
            return numberFormat.format(number)
        }

        @JvmStatic
        fun formatBigDecimal(
            number: BigDecimal,
            scale: Int = 2,
            roundingMode: RoundingMode = RoundingMode.DOWN
        ): String {
            // DOWN truncates 3.999 to "3.99". Then stripTrailingZeros turns 2.00 into "2".
            // toPlainString keeps 100 as "100" instead of "1E+2".
            return number.setScale(scale, roundingMode).stripTrailingZeros().toPlainString()
        }
    }
}
