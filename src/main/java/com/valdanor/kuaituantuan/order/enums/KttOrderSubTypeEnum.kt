/*
 * Lists order sub-status filters for shipping, pick-up, refund, cancellation and remark tabs, each
 * with a code from 0 to 12 and a Chinese label.
 */
package com.valdanor.kuaituantuan.order.enums

enum class KttOrderSubTypeEnum(
    val code: Int,
    val desc: String,
    val  elsn:Int? = null
) {
    /**
     * NO_SUB_TYPE is the only entry given no elsn, so its elsn stays null.
     */
    NO_SUB_TYPE(0,"全部"),

    //待发货
    WAITING_SHIP(1,"待发货",elsn = 7207460),

    //部分发货
    PART_SHIP(2, "部分发货",elsn = 7207461),

    //已发货
    ALREADY_SHIP(3, "已发货",elsn = 7207464),

    //已收货
    ALREADY_RECEIPT(4, "已收货",elsn = 7207465),

    //待提货
    WAITING_PICK_UP(5,"待提货",elsn = 7207466),

    //部分提货
    PART_PICK_UP(6,"部分提货",elsn = 7207467),

    //已提货
    ALREADY_PICK_UP(7,"已提货",elsn = 7207468),

    //待退款
    WAITING_REFUND(8,"待退款",elsn = 7207469),

    //已退款
    ALREADY_REFUND(9,"已退款",elsn = 7207470),

    //已取消
    ALREADY_CANCEL(10,"已取消",elsn = 7207471),

    //团员备注
    GROUP_MEMBER_REMARK(11,"团员备注",elsn = 7207474),

    //团长备注
    GROUP_HEADER_REMARK(12,"团长备注",elsn = 7207475),
}
