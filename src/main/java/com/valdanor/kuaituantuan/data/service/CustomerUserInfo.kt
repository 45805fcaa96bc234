/*
 * Serializable Gson model of a user's number, nickname and avatar, each nullable with a null
 * default.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class CustomerUserInfo(
    @SerializedName("user_no")
    val userNo: String? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
) : Serializable
