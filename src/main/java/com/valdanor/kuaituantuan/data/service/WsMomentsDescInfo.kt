/*
 * Describes a moments item by a nullable shop list, a count and a display type code.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class WsMomentsDescInfo (
    @SerializedName("shop_list") val shopList: List<ShopInfo>?,
    @SerializedName("num") val num: Long?,
    @SerializedName("show_type") val showType: Int?
) : Serializable
