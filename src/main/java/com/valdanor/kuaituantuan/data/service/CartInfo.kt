/*
 * Gson-mapped shopping-cart entry pairing one user's number, nickname and avatar with the goods
 * they added.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class CartInfo(
    @SerializedName("user_no")
    val uid: String,
    @SerializedName("nick_name")
    val nickName: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("goods_list")
    val goods: List<CartGoodsInfo>
): Serializable
