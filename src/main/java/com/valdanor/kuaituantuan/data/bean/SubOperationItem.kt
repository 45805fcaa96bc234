/*
 * Wraps one operation string read from the JSON key "operation", defaulting to null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class SubOperationItem(
    @SerializedName("operation")
    val operation: String? = null
) : Serializable
