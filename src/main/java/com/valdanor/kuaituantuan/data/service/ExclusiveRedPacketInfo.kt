package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @param couponAmount 红包金额
 * @param couponThreshold 门槛金额
 * @param totalNum 发红包数
 * @param sendNum 剩余数量
 * @param status 状态
 * @param eventNo 活动编号
 * @param eventType 活动类型
 * @param createdTime 创建时间
 * @param couponPeriod 到期时间
 */
@Keep
class ExclusiveRedPacketInfo(
    @SerializedName("coupon_amount")
    val couponAmount: String?,
    @SerializedName("coupon_threshold")
    val couponThreshold: String?,
    @SerializedName("total_num")
    val totalNum: Int?,
    @SerializedName("send_num")
    val sendNum: Int?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("event_no")
    val eventNo: String?,
    @SerializedName("event_type")
    val eventType: Int?,
    @SerializedName("created_time")
    val createdTime: String?,
    @SerializedName("coupon_period")
    val couponPeriod: Int?,
    @SerializedName("is_auto_send")
    val isAutoSend: Boolean?,
    @SerializedName("user_limit")
    val userLimit: Int?,
) : Serializable
