/*
 * Holds nullable discount and coupon flags, each defaulting to false, plus nested discount
 * details.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class GlobalFirstDiscountInfo(
    val has_valid_global_discount: Boolean? = false,
    val has_received_coupon: Boolean? = false,
    val global_first_discount_info: GlobalDiscountInfo? = null,
    val can_send_coupon: Boolean? = false
)
