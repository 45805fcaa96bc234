/*
 * Holds the same coupon event fields as MallCouponEventVo, but with camelCase property names and
 * no SerializedName keys.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * With no name annotations, the JSON keys must match these camelCase names. hasEvent defaults to
 * false rather than null, but an explicit null can still set it to null.
 */
@Keep
class MallCouponEventVoHump(
    val couponAmount: Long? = null,
    val duration: Int? = null,
    val couponAmountDesc: String? = null,
    val eventNo: String? = null,
    val hasEvent: Boolean? = false,
    val couponTotalNum: Int? = null,
    val couponRemainNum: Int? = null,
    val couponReceivedNum: Int? = null,
    val usableRange: Int? = null,
    val status: Int? = null
) : Serializable
