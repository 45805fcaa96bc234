/*
 * Generic Gson response envelope with a success flag, error_code and error_msg.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because result is typed Any, Gson decodes it into plain maps, lists, strings, doubles or
 * booleans.
 */
@Keep
data class SimpleResp(
    @SerializedName("success") val success: Boolean,
    @SerializedName("error_code") val errorCode: Int,
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("result") val result: Any
) : Serializable
