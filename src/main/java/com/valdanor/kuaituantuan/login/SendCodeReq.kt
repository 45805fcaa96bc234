/*
 * Gson request body for a login code, sent as mobile and login_app_id.
 */
package com.valdanor.kuaituantuan.login

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class SendCodeReq(
    @SerializedName("mobile") val mobile: String,
    @SerializedName("login_app_id") val id: Long
) : Serializable
