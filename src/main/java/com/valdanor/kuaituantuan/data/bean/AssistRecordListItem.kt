package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

/**
 * 助力抽奖活动的参与者列表
 */
@Keep
class AssistRecordListItem(
    /**
     * 参与者名称
     */
    val nickname: String? = null,
    /**
     * 参与者头像
     */
    val avatar: String? = null,
    /**
     * 参与时间
     */
    val assistTime: String? = null

)
