/*
 * Gson response model mapping the "result" key to watermarkJson, a string left unparsed at this
 * layer.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class DefaultWatermarkResult(
    @SerializedName("result")
    val watermarkJson: String
): Serializable
