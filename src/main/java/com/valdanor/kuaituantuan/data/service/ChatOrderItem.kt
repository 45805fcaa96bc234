/*
 * Parent order shown in chat, holding buyer and owner info, its activity, total amount, goods
 * count and sub-orders.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter defaults to null, so Kotlin generates a no-arg constructor and Gson fills only
 * the keys present in the JSON; callers must null-check each field.
 */
@Keep
class ChatOrderItem(
    @SerializedName("parent_order_sn")
    val parentOrderSn: String? = null,
    @SerializedName("user_info")
    val userInfo: CustomerUserInfo? = null,
    @SerializedName("owner_user_info")
    val ownerUserInfo: OwnerUserInfo? = null,
    @SerializedName("activity_no")
    val activityNo: String? = null,
    @SerializedName("activity_title")
    val activityTitle: String? = null,
    @SerializedName("order_amount")
    val orderAmount: Long? = null,
    @SerializedName("goods_number")
    val goodsNumber: Int? = null,
    @SerializedName("sub_order_list")
    val subOrderList: List<ChatSubOrderItem>? = null
) : Serializable
