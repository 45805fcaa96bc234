/*
 * Pairs each display type with a numeric code and a display label.
 */
package com.valdanor.kuaituantuan.data.enums

enum class KttDisplayTypeEnum(val code: Int?, val desc: String?) {
    NORMAL(0, ""),
    WHEEL(5, "大转盘团"),
    POINT_MALL(10, "积分商城团"),
    MALL(15, "店铺团")

}
