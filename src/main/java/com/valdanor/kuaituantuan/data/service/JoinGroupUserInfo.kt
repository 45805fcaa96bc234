package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 拼团群用户信息
 *
 * @param userNo 用户userNo
 * @param nickname 用户昵称
 * @param avatar 用户头像
 * @param isInitiator 是否是发起人
 * @param isSelf 是否是当前用户本身
 */
@Keep
class JoinGroupUserInfo(
    @SerializedName("user_no")
    val userNo: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("is_initiator")
    val isInitiator: Boolean,
    @SerializedName("is_self")
    val isSelf: Boolean
) : Serializable
