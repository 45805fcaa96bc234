package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 分类
 */
@Keep
data class CategoryVo(
    @SerializedName("category_id")
    val categoryId: Long,
    @SerializedName("category_name")
    val categoryName: String,
    @SerializedName("label_volist")
    val labelVoList: List<Label>
) : Serializable
