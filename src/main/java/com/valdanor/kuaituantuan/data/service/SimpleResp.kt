/*
 * Generic server reply with a success flag, an error code and message, and an untyped result that
 * the caller has to cast to the shape it expects.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class SimpleResp(
        @SerializedName("success")
        val success: Boolean,

        @SerializedName("error_code")
        val errorCode: Int,

        @SerializedName("error_msg")
        val errorMsg: String,

        @SerializedName("result")
        val result: Any,

        ) : Serializable
