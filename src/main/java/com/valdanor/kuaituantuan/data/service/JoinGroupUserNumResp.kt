package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 获取拼单人数接口返回
 *
 * @param joinNum 拼单人数
 */
@Keep
class JoinGroupUserNumResp(
    @SerializedName("join_num")
    val joinNum: Int? = 0
) : Serializable
