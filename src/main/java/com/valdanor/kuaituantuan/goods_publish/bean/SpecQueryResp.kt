/*
 * Carries the spec list found under the JSON key custom_spec_dtolist.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class SpecQueryResp(
    @SerializedName("custom_spec_dtolist")
    var specDtoList: List<SpecDto>? = null
)
