/*
 * Holds one optional order status filter, sent as order_status and null by default.
 */
package com.valdanor.kuaituantuan.order.list.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class OrderNumRequest(
        @SerializedName("order_status")
        var orderStatus: Int? = null
)
