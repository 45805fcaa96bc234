/*
 * Holds one rule entry parsed by Gson, whose annotations map snake_case JSON keys onto nullable
 * properties; instances are Java-serializable.
 */
package com.valdanor.kuaituantuan.data.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RuleListItem(
    @SerializedName("discount_desc")
    val discountDesc: String? = null,
    @SerializedName("goods_min_number")
    val goodsMinNumber: Int? = null,
    @SerializedName("percent")
    val percent: Int? = null
) : Serializable
