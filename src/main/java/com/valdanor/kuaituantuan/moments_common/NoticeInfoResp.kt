/*
 * Gson response holding a list of NoticeInfo entries plus the server time, which is kept as a
 * nullable string.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class NoticeInfoResp(
    @SerializedName("server_time") val serverTime: String? = "",
    @SerializedName("list") val noticeList: List<NoticeInfo>,
) : Serializable
