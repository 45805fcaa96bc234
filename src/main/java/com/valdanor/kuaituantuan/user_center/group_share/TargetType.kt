/*
 * Ties each of four share targets to a fixed scene number.
 */
package com.valdanor.kuaituantuan.user_center.group_share

enum class TargetType(val scene: Int) {
    MAIN_LABEL(52),
    SUB_LABEL(53),
    MAIN_GROUP(54),
    SUB_GROUP(55)
}
