/*
 * Cancel counts for one order sn: how many to cancel and how many were already cancelled. Each
 * field is nullable and defaults to null.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CancelGoodsInfo(
    @SerializedName("cancel_number")
    val cancelNumber: Int? = null,
    @SerializedName("already_cancel_number")
    val alreadyCancelNumber: Int? = null,
    @SerializedName("order_sn")
    val orderSn: String? = null
) : Serializable
