/*
 * Response wrapper that holds a list of Label objects under the JSON key label_volist.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.service.Label
import java.io.Serializable

/**
 * The list is null when the key is absent, so callers must check it for null before iterating.
 */
@Keep
class LabelRsp(
    @SerializedName("label_volist")
    val labelList: List<Label>?
) : Serializable
