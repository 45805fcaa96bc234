package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class CancelSupplySettleOrderReq(
    @SerializedName("purchase_order_sn")
    val purchaseOrderSn: String
) : Serializable
