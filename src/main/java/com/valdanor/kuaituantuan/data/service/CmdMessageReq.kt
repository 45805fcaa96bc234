/*
 * Command message request naming a method, with an optional string parameter and an optional map
 * of extra parameters.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CmdMessageReq(
    @SerializedName("method_name")
    val methodName: String,
    @SerializedName("method_param")
    val methodParam: String? = null,
    @SerializedName("additional_params")
    val additionalParams: HashMap<String, Any>? = null
)
