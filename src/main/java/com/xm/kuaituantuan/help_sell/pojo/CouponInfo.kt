/*
 * Describes a coupon by its discount parameter, minimum amount and end time.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class CouponInfo(
    var discount_param: Int? = 0,
    var end_time: String? = "",
    var min_amount: Int? = 0
)
