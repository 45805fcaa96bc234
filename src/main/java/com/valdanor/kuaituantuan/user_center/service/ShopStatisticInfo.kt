/*
 * Holds four shop totals read from JSON keys; since every parameter has a default, Kotlin emits a
 * no-argument constructor, so keys absent from the JSON keep zero.
 */
package com.valdanor.kuaituantuan.user_center.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ShopStatisticInfo(
    @SerializedName("total_income")
    val totalIncome: Long? = 0L,
    @SerializedName("total_order_num")
    val totalOrderNum: Int? = 0,
    @SerializedName("total_visitor_num")
    val totalVisitorNum: Int? = 0,
    @SerializedName("total_follower_num")
    val totalFollowerNum: Long? = 0L
) : Serializable
