/*
 * Gives each shipping state an integer code, from 0 for unshipped to 2 for shipped, plus a Chinese
 * label.
 */
package com.valdanor.kuaituantuan.order.enums

enum class ShippingStatusEnum(val code: Int, val desc: String) {
    NONE(0, "未发货"),
    PARTIAL_SHIPPED(1, "部分发货"),
    SHIPPED(2, "已发货")
}
