/*
 * Response with overall received and used counts plus the list of MallCouponInfo events.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep

import com.valdanor.kuaituantuan.ApiModelProperty

/**
 * Every field defaults to null when not supplied, so callers must handle a null list or count.
 */
@Keep
class MallCouponListResp(
    @ApiModelProperty(value = "优惠领取人数")
    val coupon_received_num: Int? = null,
    @ApiModelProperty(value = "优惠使用人数")
    val coupon_used_num: Int? = null,
    @ApiModelProperty(value = "首单优惠活动列表")
    val mall_coupon_event_volist: List<MallCouponInfo>? = null
)
