/*
 * Gson-mapped, Serializable owner profile with a user number, nickname and avatar, each nullable
 * and null by default.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class OwnerUserInfo (
    // 用户id
    @SerializedName("user_no") val userNo: String? = null,
    // 用户昵称
    @SerializedName("nickname") val nickname: String? = null,
    // 用户头像地址
    @SerializedName("avatar") val avatar: String? = null
) : Serializable
