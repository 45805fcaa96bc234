/*
 * Gson model for one red packet in the list response. Amounts and thresholds arrive as strings and
 * counts as nullable Ints. couponPeriod, createdTime and status are private, so only Gson
 * reflection reads them.
 */
package com.valdanor.ktt.ktt

import com.google.gson.annotations.SerializedName

class RedPacketInfo2(
    /**
     * 券面额
     */
    @SerializedName("coupon_amount")
    val couponAmount: String? = null,
    /**
     * 已领取的数量
     */
    @SerializedName("send_num")
    val sendNum: Int? = null,
    @SerializedName("coupon_period")
    private val couponPeriod: Int? = null,
    @SerializedName("created_time")
    private val createdTime: String? = null,
    /**
     * 红包类型
     */
    @SerializedName("event_type")
    val eventType: Int? = null,
    /**
     * 发送的红包编号
     */
    @SerializedName("event_no")
    val eventNo: String? = null,
    /**
     * 本次红包总个数
     */
    @SerializedName("total_num")
    val totalNum: Int? = null,
    /**
     * 使用门槛
     */
    @SerializedName("coupon_threshold")
    val couponThreshold: String? = null,

    /**
     * 红包状态
     */
    @SerializedName("status")
    private val status: Int? = null,

    /**
     * 红包的拥有者id
     */
    var ownerUserNo: String? = null,
)
