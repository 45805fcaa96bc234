/*
 * Maps a payment source code to a label and a display colour, separating online payment from a
 * manually marked receipt; fromCode delegates to findByCode.
 */
package com.valdanor.kuaituantuan.order.enums

import com.valdanor.kuaituantuan.order.OrderColorIds
import kotlin.jvm.JvmStatic

/**
 * 支付来源
 *
 */
enum class PaySource(val code: Int, val desc: String, val color: Int) {

    REAL_PAY(1, "线上支付", OrderColorIds.onlinePayColor),
    MARK_PAY(2, "已标记收款", OrderColorIds.markedPayColor);

    companion object {
        @JvmStatic
        fun fromCode(
            code: Int?
        ): PaySource? {
            return findByCode(code)
        }

        @JvmStatic
        fun findByCode(
            code: Int?
        ): PaySource? {
            PaySource.values().forEach {
                // A null code or any code other than 1 and 2 yields null.
                if (null != code && it.code == code) {
                    return it
                }
            }
            return null
        }
    }


}
