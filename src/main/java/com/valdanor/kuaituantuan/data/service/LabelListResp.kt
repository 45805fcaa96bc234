/*
 * Serializable response pairing the CategoryVo entries under category_volist with an integer
 * total.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class LabelListResp(
        @SerializedName("category_volist")
        val categoryVoList: List<CategoryVo>,
        @SerializedName("total")
        val total: Int
) : Serializable
