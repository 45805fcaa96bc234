package com.valdanor.kuaituantuan.order.enums

/**
 * GROUP_BUY jumps to code 50, so the codes are not contiguous.
 */
enum class KttOrderTapEnum(
    val code: Int,
    val desc: String
) {
    //全部
    ALL(0,"全部"),
    //待退款
    TO_REFUND(1,"待退款"),
    //已退款
    REFUNDED(2,"已退款"),
    //已取消
    CANCEL(3,"已取消"),
    //团员备注
    BUYER_REMARK(4,"团员备注"),
    //团长备注
    BUSINESS_REMARK(5,"团长备注"),
    //拼团商品
    GROUP_BUY(50,"拼团商品")
}
