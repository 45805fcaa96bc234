/*
 * Pairs a label's id with its display name; the JSON carries the id as a string, not a number.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Label(
    @field:SerializedName("label_id")
    val labelId: String,
    @field:SerializedName("label_name")
    val labelName: String
) : Serializable
