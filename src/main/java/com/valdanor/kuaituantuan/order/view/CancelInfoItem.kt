/*
 * Name and chosen quantity of one goods row in the cancel confirmation list.
 */
package com.valdanor.kuaituantuan.order.view

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CancelInfoItem(
    @SerializedName("goods_name")
    var goodsName: String? = null,
    @SerializedName("checked_num")
    var checkedNum: Int = 1
) : Serializable
