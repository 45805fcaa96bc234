/*
 * Gson request body that creates an exclusive coupon for a list of user numbers, with amount,
 * optional threshold, period, per-user limit and scene.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The amounts are Long. A null threshold or isAutoSend is left out of the JSON by Gson's default
 * settings.
 */
@Keep
class CreateExclusiveCouponReq(
    @SerializedName("event_type")
    val eventType: Int,
    @SerializedName("coupon_amount")
    val couponAmount: Long,
    @SerializedName("coupon_threshold")
    val couponThreshold: Long?,
    @SerializedName("coupon_period")
    val couponPeriod: Int,
    @SerializedName("user_no_list")
    val userNoList: List<String>,
    @SerializedName("is_auto_send")
    val isAutoSend: Boolean?,
    @SerializedName("user_limit")
    val userLimit: Int,
    @SerializedName("scene_type")
    val sceneType: Int,


    )
