package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

/**
 * 助力砍价相关信息
 */
@Keep
class BoostDiscountVo(
    /**
     * 购买金额，单位：分
     */
    val helpPrice: Long? = null,

    /**
     * 用户团小助的群链接，为空表示需要新建群聊
     */
    val ownerGroupQrCode: String? = null,

    /**
     * 是否订阅该商品 true-是 false-否
     */
    val boostSubscribe: Boolean? = false,

    val aidBuyDetailVo: AidBuyDetailVo? = null,

    /**
     * 最多助力人员数
     */
    val helpNum: Int? = null,

    /**
     * 砍价方式：0-固定金额，1-随机金额
     */
    val helpType: Int? = null

)
