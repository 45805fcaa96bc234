package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 商城优惠券活动信息
 */
@Keep
class MallCouponEventVo(
    //优惠券面值
    @SerializedName("coupon_amount")
    val couponAmount: Long? = null,
    @SerializedName("duration")
    val duration: Int? = null,
    //优惠券面值文本
    @SerializedName("coupon_amount_desc")
    val couponAmountDesc: String? = null,
    //优惠活动编号
    @SerializedName("event_no")
    val eventNo: String? = null,
    @SerializedName("has_event")
    val hasEvent: Boolean? = false,
    //优惠券发行总量
    @SerializedName("coupon_total_num")
    val couponTotalNum: Int? = null,
    //剩余可领取数量
    @SerializedName("coupon_remain_num")
    val couponRemainNum: Int? = null,
    //已经领取的数量
    @SerializedName("coupon_received_num")
    val couponReceivedNum: Int? = null,
    //适用范围
    @SerializedName("usable_range")
    val usableRange: Int? = null,
    //券状态
    @SerializedName("status")
    val status: Int? = null
) : Serializable
