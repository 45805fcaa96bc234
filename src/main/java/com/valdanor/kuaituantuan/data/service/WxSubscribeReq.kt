/*
 * Subscription request for a business scene and seller uin; the action type defaults to zero.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class WxSubscribeReq(
    @SerializedName("biz_scene") val scene: String,
    @SerializedName("action_type")val type: Int = 0,
    @SerializedName("seller_uin") val uin: String
) : Serializable
