/*
 * Holds a check flag, a checked count and a KttSubOrder under Gson field names, and is
 * Serializable so it can be put in a Bundle.
 */
package com.valdanor.kuaituantuan.order.view

import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.bean.KttSubOrder
import java.io.Serializable

class GoodsInfoItem(
    @SerializedName("checked") var checked: Boolean? = false,
    @SerializedName("checked_num") var checkedNum: Int = 0,
    @SerializedName("sub_order") var subOrder: KttSubOrder? = null
) : Serializable {
}
