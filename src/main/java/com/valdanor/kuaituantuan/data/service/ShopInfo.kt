/*
 * Holds a shop's avatar and shop name from the keys avatar and shop_name; both may be null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ShopInfo(
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("shop_name")
    val shopName: String?
) : Serializable
