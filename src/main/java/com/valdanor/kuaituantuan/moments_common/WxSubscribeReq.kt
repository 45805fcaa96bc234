/*
 * Request body for a subscribe action on a seller within a business scene.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * type defaults to 0 when it is left out. scene and uin must always be given.
 */
@Keep
data class WxSubscribeReq(
    @SerializedName("biz_scene")
    val scene: String,
    @SerializedName("action_type")
    val type: Int = 0,
    @SerializedName("seller_uin")
    val uin: String
) : Serializable
