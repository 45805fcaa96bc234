/*
 * Lists shipping and pickup states, each with a label; codes run 1 to 7 in declaration order.
 */
package com.valdanor.kuaituantuan.data.ktt.enums

enum class KttShippingStatusEnum(
    val code: Int,
    val desc: String
) {
    TO_SHIP(1, "待发货"),
    SHIP(2, "已发货"),
    TO_PICK(3, "待提货"),
    PART_PICK(4, "部分提货"),
    PICK(5, "已提货"),
    PART_SHIP(6, "部分发货"),
    RECEIVED(7, "已收货")
}
