/*
 * Holds one page of a label query: the categories under category_volist and a total count.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class LabelListResp(
    @field:SerializedName("category_volist")
    val categoryVoList: List<CategoryVo>,
    @field:SerializedName("total")
    val total: Int
): Serializable
