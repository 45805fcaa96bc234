/*
 * Gson model of one conversation's identifiers and type codes. Every parameter has a default, so
 * Kotlin also emits a no-argument constructor, and keys missing from a payload keep those
 * defaults.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class KttConvInfo constructor(
    @SerializedName("chat_type_id")
    val chatTypeId: Int = 0,
    @SerializedName("conv_uid")
    val convUid: String = "",
    @SerializedName("conv_user_type")
    val convUserType: Int = 0,
    @SerializedName("conv_id")
    val convId: String = ""
)  {

}
