/*
 * Maps one spec from JSON: spec_id to specId, spec_name to type, and sub_spec_name_list to
 * nameList.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class SpecDto(
    @SerializedName("spec_id")
    var specId: Long = 0L,
    @SerializedName("spec_name")
    var type: String? = "",
    @SerializedName("sub_spec_name_list")
    val nameList: List<String>? = null
)
