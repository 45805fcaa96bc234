/*
 * Response of the gray query, mapping each returned key string to its GrayItemValue.
 */
package com.valdanor.kuaituantuan.web_ant.move

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GrayResult(
    @SerializedName("ab_result_map")
    val abResultMap: Map<String, GrayItemValue>
) : Serializable
