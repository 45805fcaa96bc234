/*
 * Wraps one PurchaseOrderItem read from purchase_order_vo with an optional server_time. Order has
 * no default, so code that builds this class must supply it.
 */
package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PurchaseOrderInfoResponse(
        @SerializedName("purchase_order_vo")
        val order: PurchaseOrderItem,
        @SerializedName("server_time")
        val serverTime: Long? = null
) : Serializable
