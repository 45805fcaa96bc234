/*
 * Gson-mapped, Serializable response with the server time and a nullable list of NoticeInfo
 * entries.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * noticeList is a var, so it can be replaced after parsing.
 */
@Keep
class NoticeInfoResp (
    @SerializedName("server_time") val serverTime: String? = "",
    @SerializedName("list") var noticeList: List<NoticeInfo>?,
) : Serializable
