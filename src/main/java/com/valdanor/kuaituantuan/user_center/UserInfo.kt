/*
 * Holds a user's number, nickname and avatar URL, read from JSON by Gson and Serializable.
 */
package com.valdanor.kuaituantuan.user_center

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON key "avatar" fills avatarUrl.
 */
@Keep
data class UserInfo(
    @SerializedName("userNo")
    val userNo: String,
    @SerializedName("nickName")
    val nickName: String,
    @SerializedName("avatar")
    val avatarUrl: String
): Serializable
