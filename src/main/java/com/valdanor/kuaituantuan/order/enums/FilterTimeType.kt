/*
 * Maps time-range filter choices to integer type codes, with a lookup from a code back to its
 * constant.
 */
package com.valdanor.kuaituantuan.order.enums

enum class FilterTimeType(val type: Int) {
    // 全部时间
    ALL_TIME(0),

    // 今天
    TODAY(1),

    // 昨天
    YESTERDAY(2),

    THIS_WEEK(3),

    // 自定义时间
    CUSTOM_TIME(4);

    companion object {
        @JvmStatic
        fun fromCode(type: Int): FilterTimeType? {
            for (e in FilterTimeType.values()) {
                if (e.type == type) {
                    return e
                }
            }
            // An unknown code such as 5 or -1 yields null rather than an exception.
            return null
        }
    }
}
