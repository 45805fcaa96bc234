/*
 * Wraps a single order serial number under the JSON key mall_order_sn; it may be null.
 */
package com.valdanor.kuaituantuan.order.list.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class OrderItemRequest(
        @SerializedName("mall_order_sn")
        val orderSn: String?
) : Serializable
