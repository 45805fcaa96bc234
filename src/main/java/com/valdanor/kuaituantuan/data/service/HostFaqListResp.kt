package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 获取帮助反馈列表返回
 * @param serverTime 服务器当前时间
 * @param faqList FAQ列表
 */
@Keep
class HostFaqListResp(
    @SerializedName("server_time")
    val serverTime: Long,
    @SerializedName("faq_list")
    val faqList: List<KttFaqInfo>
)
