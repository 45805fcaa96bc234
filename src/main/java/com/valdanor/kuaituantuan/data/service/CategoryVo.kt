/*
 * Category from the service with its id, name and attached labels, read from the label_volist key.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class CategoryVo(
    @SerializedName("category_id")
    val categoryId: Long,
    @SerializedName("category_name")
    val categoryName: String,
    @SerializedName("label_volist")
    val labelVoList: List<Label>
) : Serializable
