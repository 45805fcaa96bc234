/*
 * Cancel request keyed by the parent order sn. The field is mutable and may be null.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CancelOrderReq(
    @SerializedName("parent_order_sn")
    var parentOrderSn: String? = null
) : Serializable
