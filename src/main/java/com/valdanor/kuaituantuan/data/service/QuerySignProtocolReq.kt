/*
 * Request body that sends a nullable list of integer protocol types under the JSON key prot_type.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class QuerySignProtocolReq (
    @SerializedName("prot_type")
    val protTypeList: List<Int>?
)
