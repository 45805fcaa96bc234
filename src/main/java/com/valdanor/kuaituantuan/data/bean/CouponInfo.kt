/*
 * Describes a coupon by its minimum spend, its face value and its expiry time as text.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class CouponInfo(
    /**
     * 优惠券使用门槛
     */
    val minAmount: Long? = null,
    /**
     * 优惠券过期时间
     */
    val endTime: String? = null,
    /**
     * 优惠券面额
     */
    val discountParam: Long? = null
)
