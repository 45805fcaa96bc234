/*
 * Pairs each entry mode for the group-building page with a title and the int status 0, 1 or 2.
 */
package com.quadafen.kuaituantuan.platform.route

//从其他页面跳转过来组团的入口类型：0(新开团) 1(复制已有团团) 2(修改团)
enum class CreateChainMainPageStatusType(val title: String, val status: Int) {
    fromNew("开新团", 0),
    fromCopy("复制已有团购", 1),
    fromChange("修改团", 2)
}
