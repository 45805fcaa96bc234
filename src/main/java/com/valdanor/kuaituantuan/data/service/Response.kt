/*
 * Generic reply envelope; every field is nullable, so success, errorCode and result each need a
 * null check before use.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Response<T>(
    @SerializedName("success") val success: Boolean?,
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("error_msg") val errorMsg: String?,
    @SerializedName("result") val result: T?,
)
