/*
 * Gives each refund state an integer code, from 0 for not refunded to 2 for refunded, plus a
 * Chinese label.
 */
package com.valdanor.kuaituantuan.order.enums

enum class RefundStatusEnum(val code: Int, val desc: String) {
    NONE(0, "未退款"),
    REFUNDING(1, "退款中"),
    REFUNDED(2, "已退款")

}
