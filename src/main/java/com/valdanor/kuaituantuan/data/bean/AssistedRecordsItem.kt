package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

/**
 * 分享抽奖活动中 已邀请 列表的
 */
@Keep
class AssistedRecordsItem(
    /**
     * 用户信息
     */
    val userInfo: UserInfo? = null,
    /**
     * 邀请时间
     */
    val assistTime: String? = null

)
