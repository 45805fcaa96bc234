/*
 * Turns fen amounts held as Long into yuan strings by dividing by centsPerYuan with HALF_UP
 * rounding to two places. formatPriceRange builds on formatFenToYuan to show a single price or a
 * "min-max" span. formatFenToYuanWithUnit builds on formatFenToYuanPlain and puts the fixed
 * two-decimal value into a string resource.
 */
package com.valdanor.kuaituantuan.common.utils

import app.ui2.R
import com.valdanor.im.common.utils.ResourceUtils
import java.math.BigDecimal
import java.math.RoundingMode

class PriceFormatUtils {

    companion object {

        @JvmStatic
        fun formatFenToYuan(amountFen: Long): String {
            if (amountFen == 0L) {
                return "0"
            }
            // 1250 becomes 12.50 and is stripped to "12.5". 1999 gives "19.99".
            return BigDecimal(amountFen)
                .divide(centsPerYuan, 2, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString()
        }

        @JvmStatic
        fun formatBigDecimal(
            price: BigDecimal,
            scale: Int = 2,
            roundingMode: RoundingMode = RoundingMode.DOWN
        ): String {
            return price.setScale(scale, roundingMode).stripTrailingZeros().toPlainString()
        }

        @JvmStatic
        fun formatPriceRange(minPrice: Long?, maxPrice: Long?): String {
            // A null bound counts as 0 fen for the comparisons below.
            val min = minPrice ?: 0L
            val max = maxPrice ?: 0L

            // This checks the raw parameters, so a null paired with 0 skips it. That case still
            // gives "0" through the branch below.
            if (minPrice == 0L && maxPrice == 0L) {
                return "0"
            }

            // An equal or inverted pair shows only min. (300, 100) gives "3", and (200, 200) gives
            // "2".
            if (min >= max) {
                return formatFenToYuan(min)
            }

            // (100, 250) gives "1-2.5".
            return "${formatFenToYuan(min)}-${formatFenToYuan(max)}"
        }

        /**
         * Unlike formatFenToYuan, this keeps both decimals: 1250 gives "12.50" and 0 gives "0.00".
         */
        @JvmStatic
        fun formatFenToYuanPlain(amountFen: Long): String =
            BigDecimal(amountFen)
                .divide(centsPerYuan, 2, RoundingMode.HALF_UP)
                .toString()

        @JvmStatic
        fun formatFenToYuanWithUnit(amountFen: Long): String {
            val priceStr = formatFenToYuanPlain(amountFen)
            // Passes the plain amount as the format argument to the ui_yuan resource.
            return ResourceUtils.getString(R.string.ui_yuan, priceStr)
        }

    }

}
