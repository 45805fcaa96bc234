/*
 * Data for one operation entry: a title, a type code and optional tips.
 */
package com.valdanor.kuaituantuan.user_center

data class OperateItem(
    val title: String,
    val type: Int,
    var showTips: Boolean = false,
    val tipsDesc: String? = null
)
