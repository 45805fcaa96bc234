/*
 * Carries first-order coupon event settings: the amount in fen, the number of eligible users, the
 * validity in days and a usable range code.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty

/**
 * coupon_amount, coupon_total_num, duration and event_no have no defaults, so callers must pass
 * them, although each may be null.
 */
@Keep
class MallCouponEventInfo(

        @field:ApiModelProperty(value = "首单优惠立减金额，单位：分")
        var coupon_amount: Int?,

        @field:ApiModelProperty(value = "新用户首单立减金额，单位：元.前端展示用")
        val coupon_amount_desc: String? = null,

        @field:ApiModelProperty(value = "可享受优惠人数")
        var coupon_total_num: Int?,

        @field:ApiModelProperty(value = "优惠有效期,单位：天")
        var duration: Int?,

        @field:ApiModelProperty(value = "券使用范围，0为全局可用，1为本团可用，默认0")
        var usable_range: Int? = 0,

        @field:ApiModelProperty(value = "首单优惠活动号，没有即表示新建；有则不作任何操作")
        var event_no: String?,

        @field:ApiModelProperty(value = "历史是否设置过首单优惠活动，true：设置过，false:没有设置")
        var has_event: Boolean? = false,
)
