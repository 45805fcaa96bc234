/*
 * Holds the nullable first-order coupon event settings and copies them, field by field, into a new
 * MallCouponInfo when toMallCouponInfo is called.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

import com.xm.kuaituantuan.help_sell.MallCouponInfo
import com.valdanor.kuaituantuan.ApiModelProperty

@Keep
class MallCouponEventInfoV2(
    @ApiModelProperty(value = "首单优惠立减金额，单位：分") var couponAmount: Int?,
    @ApiModelProperty(value = "新用户首单立减金额，单位：元.前端展示用") val couponAmountDesc: String? = null,
    @ApiModelProperty(value = "可享受优惠人数") var couponTotalNum: Int?,
    @ApiModelProperty(value = "优惠有效期,单位：天") var duration: Int?,
    @ApiModelProperty(value = "券使用范围，0为全局可用，1为本团可用，默认0") var usableRange: Int? = 0,
    @ApiModelProperty(value = "首单优惠活动号，没有即表示新建；有则不作任何操作") var eventNo: String?,
    @ApiModelProperty(value = "历史是否设置过首单优惠活动，true：设置过，false:没有设置") var hasEvent: Boolean? = false
) {
    fun toMallCouponInfo(): MallCouponInfo {
        return MallCouponInfo().apply {
            // The safe call keeps a null amount null and widens a set amount to Long, so 500
            // becomes 500L.
            coupon_amount = couponAmount?.toLong()
            coupon_amount_desc = couponAmountDesc
            coupon_total_num = couponTotalNum
            // Inside apply, this@MallCouponEventInfoV2 reads this object's values rather than any
            // same-named member of the new MallCouponInfo.
            duration = this@MallCouponEventInfoV2.duration
            usable_range = this@MallCouponEventInfoV2.usableRange
            event_no = this@MallCouponEventInfoV2.eventNo
            has_event = this@MallCouponEventInfoV2.hasEvent
        }
    }
}
