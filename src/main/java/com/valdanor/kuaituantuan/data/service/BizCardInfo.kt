/*
 * Business card read by Gson. The name and phone fields come from the nickname and mobile keys,
 * and the lng and lat coordinates arrive as strings, not numbers.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class BizCardInfo(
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
    val lat: String
) : Serializable
