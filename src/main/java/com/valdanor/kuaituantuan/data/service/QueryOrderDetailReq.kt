/*
 * Request body that carries an optional parent order number under parent_order_sn and defaults it
 * to null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryOrderDetailReq(
    @SerializedName("parent_order_sn")
    val parentOrderSn: String? = null
)
