package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

// 用于APP记录各个IM群组基本信息 Bean 类
@Keep
class ChatGroupInfo(
    val group_id: String? = null,
    val group_name: String? = null,
    val un_read_msg_count: String? = null,
    val msg_tips: String? = null,
    val is_group_silence: Boolean? = false,
    val is_user_silence: Boolean? = false,
    val group_avatar: String? = null
)
