/*
 * Describes one row of a settings list by icon, texts, status and type, with optional price, cost
 * and edit-state fields, where -1 marks an amount as not usable.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import androidx.annotation.DrawableRes

data class SettingItem(
    @DrawableRes
    val iconId: Int = 0,
    var title: String = "",
    var content: String = "",
    var subContent: String = "",
    var status: String = "",
    val type: Int = 0,
    var extra: Any? = null, // 可以携带一些额外的信息
    var priceType: Int = 0,// 价格类型变更
    var priceAmount: Long = -1,// 价格变更 -1是不能用的状态
    var costAmount: Long = -1,// 成本价
    var currentPriceAddIndex: Int = 0, // 输入框编辑状态
)
