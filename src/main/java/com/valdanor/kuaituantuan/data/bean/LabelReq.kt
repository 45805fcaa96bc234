/*
 * Request body carrying a category id and a label name, both optional.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The SerializedName keys category_id and label_name set the JSON field names, and an omitted
 * argument stays null.
 */
@Keep
class LabelReq(
    @SerializedName("category_id")
    val categoryId: String? = null,
    @SerializedName("label_name")
    val labelName: String? = null,
) : Serializable
