/*
 * Lists activity filter tabs by code, character and tab index; the all-activities tab leaves code
 * and character null.
 */
package com.valdanor.kuaituantuan.order.enums

import com.valdanor.kuaituantuan.data.service.KttActivityItem

/**
 * item is a mutable slot on each shared constant and starts as null.
 */
enum class KttActivityType(
    val code: Int?,
    val character: Int?,
    val index: Int,
    val desc: String?,
    var item: KttActivityItem? = null
) {
    //全部
    ALL_THE_ACTIVITY(null, null, 0, "全部"),
    //自己发布的团
    SELF_PUBLISH_ACTIVITY(-1, 1, 1, "我发布的"),
    //帮卖的团
    HELP_SALES_ACTIVITY(3, 2, 2, "我帮卖的")
}
