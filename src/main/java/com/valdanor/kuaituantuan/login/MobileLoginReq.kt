/*
 * Holds the app id, mobile and code under Gson keys; @Keep stops shrinking from renaming them.
 */
package com.valdanor.kuaituantuan.login

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class MobileLoginReq(
    @SerializedName("login_app_id")
    val id: Long,
    @SerializedName("mobile")
    val mobile: String,
    @SerializedName("code")
    val code: String
) : Serializable
