/*
 * Pairs each visibility choice with its numeric visibleType code and its display title and
 * description.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

enum class EnumVisibleGroup(val visibleType: Int, val title: String, val desc: String) {
    VisibleGroupFans(1, "谁可以看", "公开"),
    VisibleGroupSelf(0, "谁可以看", "私密"),
    VisibleGroupPartVisible(2, "谁可以看", ""),
    VisibleGroupPartInvisible(3, "谁不可看", "");
}
