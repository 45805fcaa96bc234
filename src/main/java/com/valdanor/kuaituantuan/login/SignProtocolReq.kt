/*
 * Gson body listing the protocol types to sign, serialized under type_list.
 */
package com.valdanor.kuaituantuan.login

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class SignProtocolReq(
    @SerializedName("type_list") val typeList: List<Int>
) : Serializable
