package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

/**
 * desc   : 粉丝卡片对象
 */
@Keep
class FansCard(
    /**
     * 粉丝卡图片路径
     */
    val cardUrl: String? = null,

    /**
     * 粉丝卡片名称
     */
    val cardName: String? = null,

    /**
     * 关联的追溯码
     */
    val traceCode: String? = null,

    /**
     * 粉丝卡描述信息
     */
    val cardDesc: String? = null,

    /**
     * 粉丝卡片id
     */
    val cardId: Int? = null
)
