/*
 * Lists payment status codes 0 to 2; REFUND in OrderStateAction checks for PAID here.
 */
package com.valdanor.kuaituantuan.order.enums

/**
 *  支付状态
 *
 */
enum class PayStatusEnum(val code: Int, val des: String) {
    /**
     * 未支付
     */
    NONE(0, "未支付"),

    /**
     * 已支付
     */
    PAID(1, "已支付"),

    /**
     * 已关闭
     */
    CLOSED(2, "已关闭");

    companion object
}
