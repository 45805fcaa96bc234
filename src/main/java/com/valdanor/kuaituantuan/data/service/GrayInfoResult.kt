/*
 * Response whose ab_result_map maps each key string to a GrayItem.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GrayInfoResult(
    @SerializedName("ab_result_map")
    val abResultMap: Map<String, GrayItem>
) : Serializable
