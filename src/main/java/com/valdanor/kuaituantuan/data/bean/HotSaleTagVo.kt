/*
 * Gson-mapped, serializable pair of a tag id and its sale count; either field is null when
 * missing.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class HotSaleTagVo(
    @SerializedName("sale_count")
    val saleCount: Int? = null,
    @SerializedName("tag_id")
    val tagId: Int? = null
) : Serializable
