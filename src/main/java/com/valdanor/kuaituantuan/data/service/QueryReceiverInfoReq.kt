/*
 * Serializable request body for receiver info, keyed by a required parent order number; the scene
 * code defaults to 50001 and the business code to 5 unless the caller passes other values.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class QueryReceiverInfoReq (
    @SerializedName("parent_order_sn")
    val parentOrderSn: String,

    @SerializedName("scene_code")
    val sceneCode: Int = 50001,

    @SerializedName("biz_code")
    val bizCode: Int = 5
) : Serializable
