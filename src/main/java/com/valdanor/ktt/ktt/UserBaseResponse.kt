/*
 * Gson model for queryUserBase results. Only avatar is public. The user id, nickname, mobile and
 * type are private, so they are filled by Gson reflection but cannot be read from Kotlin outside
 * this class.
 */
package com.valdanor.ktt.ktt

import com.google.gson.annotations.SerializedName

class UserBaseResponse(
    /**
     * UserNo
     */
    @SerializedName("user_no")
    private val userNo: String? = null,
    /**
     * 用户当前头像
     */
    @SerializedName("avatar")
    val avatar: String? = null,
    /**
     * 用户当前昵称
     */
    @SerializedName("nick_name")
    private val nickName: String? = null,
    /**
     *  用户手机号
     */
    @SerializedName("mobile")
    private val mobile: String? = null,
    /**
     * 用户类型
     */
    @SerializedName("user_type")
    private val userType: Int? = null,
)
