/*
 * Describes one collection site in a list: its number, current booking count, start threshold,
 * commission rate, tip code and QR images.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

/**
 * No field has SerializedName, so JSON keys must match these camelCase names exactly.
 */
@Keep
class CollectionSiteListItem(
    /**
     * 站点编号
     */
    val siteNo: String? = null,
    /**
     * 当前预约人数
     */
    val currPurchaseNumber: Long? = null,
    /**
     * 佣金比例
     */
    val commissionRate: Int? = null,
    /**
     * 团小助码
     */
    val tip: String? = null,
    /**
     * 开始接龙人数
     */
    val startDeliveryNumber: Long? = null,
    /**
     * 二维码列表
     */
    val imageList: List<String>? = null
)
