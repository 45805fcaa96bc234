/*
 * Request naming a parent order and the goods to cancel under it; Gson's default settings leave
 * out null fields.
 */
package com.valdanor.kuaituantuan.data.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CancelSubOrderReq(
    @SerializedName("parent_order_sn")
    val parentOrderSn: String? = null,

    @SerializedName("cancel_list")
    val cancelList: List<CancelGoodsInfo>? = null,
) : Serializable {
}
