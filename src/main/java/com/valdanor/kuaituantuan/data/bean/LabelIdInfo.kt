/*
 * Pairs a label id with a label usage id, read from the JSON keys label_id and label_usage_id.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Neither property has a default, so both must be passed when the class is built in code.
 */
@Keep
class LabelIdInfo(
    @SerializedName("label_id")
    val labelId: Long?,
    @SerializedName("label_usage_id")
    val labelUsageId: Long?
) : Serializable
