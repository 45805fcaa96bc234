/*
 * Gson-mapped contact card whose fields are all non-null Strings, including the coordinates in lng
 * and lat; some JSON keys, such as nickname and mobile, differ from the property names.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class BizCardInfo(
    @SerializedName("nickname")
    val name: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("wechat_id")
    val wechatId: String,
    @SerializedName("mobile")
    val phone: String,
    @SerializedName("position")
    val position: String,
    @SerializedName("lng")
    val lng: String,
    @SerializedName("lat")
    val lat: String,
) : Serializable
