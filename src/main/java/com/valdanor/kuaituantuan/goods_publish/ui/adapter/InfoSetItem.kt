package com.valdanor.kuaituantuan.goods_publish.ui.adapter

/**
 * type, name and hint are fixed at creation; content, isEditable and extra may change afterwards.
 */
class InfoSetItem(
    val type: Int, val name: String, val hint: String, var content: String = "",
    var isEditable: Boolean = true,
    var extra: Any? = null
)
