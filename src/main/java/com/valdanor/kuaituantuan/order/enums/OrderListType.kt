/*
 * Maps an integer code to one of two order list kinds, sales or purchase; fromCode simply
 * delegates to findByCode.
 */
package com.valdanor.kuaituantuan.order.enums

import kotlin.jvm.JvmStatic

/**
 * 订单类型
 *
 */
enum class OrderListType(val code: Int, val desc: String) {

    SALES(0, "销售单"),
    PURCHASE(1, "采购单");

    companion object {
        @JvmStatic
        fun fromCode(
            code: Int
        ): OrderListType? {
            return findByCode(code)
        }

        @JvmStatic
        fun findByCode(
            code: Int
        ): OrderListType? {
            // Scans every constant in turn; a code matching neither, such as 5, yields null rather
            // than throwing.
            OrderListType.values().forEach {
                if (it.code == code) {
                    return it
                }
            }
            return null
        }
    }

}
