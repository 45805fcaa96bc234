/*
 * Request body that sends a nullable integer protocol type under the JSON key type.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QueryProtocolByTypeReq (
    @SerializedName("type")
    val type: Int?
)
