package com.valdanor.kuaituantuan.data.ktt.enums

/**
 * Kinds of exclusive coupon a seller sends a customer: code is the event type of the create
 * request.
 */
enum class KttExclusiveCouponType(val code: Int, val desc: String) {
    NORMAL(1, "无门槛券"),
    REDUCE(2, "满减券")
}
