/*
 * Request body for GrayService.queryGray. Gson writes all three constructor values as query_type,
 * query_all and key_list, the private ones included.
 */
package com.valdanor.kuaituantuan.web_ant.move

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GrayRequest(
    @SerializedName("query_type")
    private val query_type: Int,
    @SerializedName("query_all")
    val query_all: Boolean,
    @SerializedName("key_list")
    private val key_list: List<String>
) : Serializable {
}
