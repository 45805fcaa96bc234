/*
 * Lists order list status tabs with codes, labels and an optional elsn.
 */
package com.valdanor.kuaituantuan.order.enums

enum class KttOrderStatusEnum(
    val code: Int,
    val desc: String,
    val  elsn:Int? = null
) {
    //全部
    ALL_KTT_ORDER(0, "全部",elsn = 7207458),
    //发货
    SHIPPED(1, "发货"),
    //核销
    VERIFY(2, "核销");
}
