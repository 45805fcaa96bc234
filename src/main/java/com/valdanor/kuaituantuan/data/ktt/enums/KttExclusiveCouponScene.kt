package com.valdanor.kuaituantuan.data.ktt.enums

/**
 * Where an exclusive coupon is sent from: code is the scene type of the create request.
 */
enum class KttExclusiveCouponScene(val code: Int, val desc: String) {
    CHAT(1, "聊天")
}
