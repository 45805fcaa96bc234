/*
 * Holds the data for sharing a group order, read from JSON by Gson, which maps each snake_case key
 * to its property through @SerializedName.
 */
package com.valdanor.kuaituantuan.order.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and absent keys keep "" or
 * 0, but an explicit JSON null still gives null.
 */
class GroupShareInfo(
    @SerializedName("user_avatar") val avatar: String? = "",
    @SerializedName("goods_pic_url") val goodsPicUrl: String? = "",
    @SerializedName("moments_id") val momentsId: String? = "",
    @SerializedName("order_group_sn") val orderGroupSn: String? = "",
    @SerializedName("nickname") val nickname: String? = "",
    @SerializedName("min_price") val minPrice: Long? = 0,
    @SerializedName("max_price") val maxPrice: Long? = 0,
    @SerializedName("title") val title: String? = "",
) : Serializable
