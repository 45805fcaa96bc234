package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 发起人用户信息
 *
 * @param userNo 用户userNo
 * @param nickname 用户昵称
 * @param avatar 用户头像
 */
@Keep
class InitiatorInfo(
    @SerializedName("user_no")
    val userNo: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("avatar")
    val avatar: String
) : Serializable
