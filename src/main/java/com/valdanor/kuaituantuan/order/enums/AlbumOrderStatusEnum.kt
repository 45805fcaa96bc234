/*
 * Defines album order tabs, each with a code, a label, a predicate that tests an
 * OrderSummaryEntity against OrderState codes or its refund flag, and an optional elsn.
 */
package com.valdanor.kuaituantuan.order.enums

import com.valdanor.kuaituantuan.order.model.OrderSummaryEntity

/**
 * statusFilter is a var, so replacing it changes the predicate for every user of that shared
 * constant.
 */
enum class AlbumOrderStatusEnum(
    val code: Int,
    val desc: String,
    var statusFilter: (OrderSummaryEntity) -> Boolean,
    val elsn: Int? = null
) {
    //全部
    ALL_ALBUM_ORDER(0, "全部", { true },elsn = 7207424),
    //待支付
    NOT_PAID(1, "待支付", { it.orderStatus == OrderState.TO_BE_PAID.code },elsn = 7207425),
    //待发货
    NOT_SHIPPED(2, "待发货", { it.orderStatus == OrderState.TO_BE_DELIVERED.code },elsn = 7207426),
    //已发货
    ALREADY_SHIPPED(
        3,
        "已发货",
        { it.orderStatus == OrderState.SHIPPED.code || it.orderStatus == OrderState.PARTIAL_DELIVERY.code },
        elsn = 7207427
    ),
    //退款
    REFUND(4, "退款", { it.refund },elsn = 7207428)
}
