/*
 * Maps after-sales refund and return states to codes 0 through 9, each with a Chinese status
 * label.
 */
package com.valdanor.kuaituantuan.order.enums

enum class KttOrderAfterSalesStatusEnum(
    val code: Int,
    val desc: String,
) {
    /**
     * NONE carries an empty label for orders with no after-sales state.
     */
    NONE(0, ""),
    REFUNDING(1, "退款中"),
    REFUND_SUCCESS(2, "成功退款"),
    TO_REFUND(3, "待团长处理"),
    REFUSE(4, "已拒绝"),
    HELP_SELL_AGREE(5, "帮卖团长已同意，待供货团长处理"),
    RETURN_GOODS_WAITING(6, "待团员退货"),
    RETURN_GOODS_ACK_WAITING(7, "团员已退货，待退款"),
    REVOKED(8, "团员已撤销"),
    CLOSED(9, "团员逾期未处理，售后关闭"),
}
