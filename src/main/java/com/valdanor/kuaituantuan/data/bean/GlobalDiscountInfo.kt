/*
 * A nullable snapshot of a global discount event: coupon amounts and counts, threshold, period,
 * status and identifiers.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

/**
 * The property names are already snake_case, so reflection by field name matches the JSON keys
 * without annotations.
 */
@Keep
class GlobalDiscountInfo(
        val coupon_amount: Long? = null,
        val remain_coupon_amount: Long? = null,
        val created_time: String? = null,
        val period: Long? = null,
        val event_type: Int? = null,
        val total_coupon_amount: Long? = null,
        val event_no: String? = null,
        val total_num: Int? = null,
        val coupon_threshold: Long? = null,
        val used_num: Long? = null,
        val remain_num: Long? = null,
        val status: Int? = null
)
