package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class CancelSupplyOrderReq(
    @SerializedName("parent_order_sn")
    val parentOrderSn: String
) : Serializable
