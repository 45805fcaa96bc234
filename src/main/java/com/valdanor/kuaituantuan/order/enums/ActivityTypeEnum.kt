/*
 * Enumerates group activity kinds, pairing each numeric code from 0 to 5 with its Chinese label.
 */
package com.valdanor.kuaituantuan.order.enums

enum class ActivityTypeEnum(
    val code: Int?,
    val desc: String?
) {
    //默认团
    NORMAL(0, "默认团"),
    //活动团
    ACTIVITY(1, "活动团"),
    //帮卖分销
    DISTRIBUTION(2, "帮卖分销"),
    //分销团员
    DISTRIBUTION_HELPER(3, "分销团员"),
    //分享帮卖
    SHARE_HELP_SELL(4, "分享帮卖"),
    //供应链团
    SUPPLY_CHAIN(5, "供应链团")
}
