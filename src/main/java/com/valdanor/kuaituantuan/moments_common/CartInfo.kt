/*
 * One user's cart session, with the owner's identity (keyed user_no in JSON but exposed as uid)
 * and that user's goods.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class CartInfo(
    @SerializedName("user_no")
    val uid: String,
    @SerializedName("nick_name")
    val nickName: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("goods_list")
    val goods: List<CartGoodsInfo>

) : Serializable
