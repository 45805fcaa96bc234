/*
 * Lists the order-list tabs, each with a numeric code, a label and a predicate that decides which
 * order summaries belong under it.
 */
package com.valdanor.kuaituantuan.order.enums

import com.valdanor.kuaituantuan.order.model.OrderSummaryEntity

enum class SearchOrderStatusEnum(
    val code: Int,
    val desc: String,
    var statusFilter: (OrderSummaryEntity) -> Boolean
){
    ALL_ORDER(0, "全部",{ _ -> true}),
    NOT_PAID(1, "待支付", { it.orderStatus == OrderState.TO_BE_PAID.code }),
    NOT_SHIPPED(2, "待发货", { it.orderStatus == OrderState.TO_BE_DELIVERED.code }),
    /**
     * Partial deliveries count as shipped.
     */
    ALREADY_SHIPPED(3, "已发货", { it.orderStatus == OrderState.SHIPPED.code || it.orderStatus == OrderState.PARTIAL_DELIVERY.code }),
    REFUND(4, "退款", { it.refund == true }),
}
