/*
 * Pairs a numeric type id with its description, mapped from the JSON keys type_id and desc.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class TypeItem(
    @SerializedName("type_id")
    val typeId: Int? = null,
    @SerializedName("desc")
    val desc: String? = null
) : Serializable
