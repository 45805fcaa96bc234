/*
 * Holds one first-order discount event for a group, as listed in MallCouponListResp. The amount is
 * given twice: in fen as coupon_amount, and in yuan as a display string. Total, remaining and
 * received counts sit beside it.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep

import com.valdanor.kuaituantuan.ApiModelProperty

import java.io.Serializable

@Keep
data class MallCouponInfo(
    @ApiModelProperty(value = "新用户首单立减金额，单位：分")
    var coupon_amount: Long? = null,
    @ApiModelProperty(value = "新用户首单立减金额，单位：元.前端展示用")
    var coupon_amount_desc: String? = null,
    @ApiModelProperty(value = "可享受优惠人数：总人数")
    var coupon_total_num: Int? = null,
    @ApiModelProperty(value = "0:使用中，1:已结束")
    var status: Int? = null,
    @ApiModelProperty(value = "可享受优惠人数：剩余人数")
    var coupon_remain_num: Int? = null,
    @ApiModelProperty(value = "优惠发放人数")
    var coupon_received_num: Int? = null,
    @ApiModelProperty(value = "优惠有效期：单位天")
    var duration: Int? = null,
    @ApiModelProperty(value = "活动号，暂停活动时必须带上")
    var event_no: String? = null,
    @ApiModelProperty(value = "券使用范围，0为全局可用，1为本团可用")
    var usable_range: Int? = null,
    @ApiModelProperty(value = "历史是否设置过首单优惠活动，true：设置过，false:没有设置")
    var has_event: Boolean? = false
) : Serializable
