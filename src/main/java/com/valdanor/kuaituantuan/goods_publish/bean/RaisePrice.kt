/*
 * Gson-mapped raise amount with its type code, both required at construction.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RaisePrice(
    @SerializedName("raise_price")
    var price: Long,
    @SerializedName("type")
    var type: Int
)
