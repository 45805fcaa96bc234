package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

// 个人主页数据请求体
@Keep
class PersonalInfoReq(
    @SerializedName("target_uin")
    val targetUin: String
) : Serializable
