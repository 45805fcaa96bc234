/*
 * Single entry of that map, holding a strategy string and a map of returned string values.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GrayItem(
    @Transient
    var key: String = "",
    @SerializedName("strategy")
    val strategy: String,
    @SerializedName("return_values")
    val returnValues: Map<String, String>
) : Serializable
