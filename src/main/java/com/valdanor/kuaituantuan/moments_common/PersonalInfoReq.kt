/*
 * Single-field Gson request body; target_uin is required and non-null, with no default value.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class PersonalInfoReq(
    @SerializedName("target_uin") val targetUin: String
):Serializable
