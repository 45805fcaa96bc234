package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

// CMD消息响应 Bean 类
@Keep
class CmdMessageResult(
    // 执行该操作的方法名称
    val methodName: String? = null,
    // 执行结果(true成功,false错误)
    val status: Boolean? = false,
    // 错误码
    val errorCode: Long? = null,
    // 错误描述
    val errorMsg: String? = null
)
