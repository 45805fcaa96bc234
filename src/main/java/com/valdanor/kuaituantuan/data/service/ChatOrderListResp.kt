/*
 * Chat order list response holding a flag for showing the order entry and the parent orders.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both fields stay null when their keys are absent.
 */
@Keep
class ChatOrderListResp(
    @SerializedName("show_order_entry")
    val showOrderEntry: Boolean? = null,
    @SerializedName("parent_order_list")
    val parentOrderList: List<ChatOrderItem>? = null
) : Serializable
