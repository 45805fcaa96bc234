/*
 * Defines one custom field: ids, name, type (0 single-line, 1 multi-line, 2 dropdown), hidden
 * flag, and optionList holding the dropdown choices.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class CustomListItem(
    /**
     * 自定义字段唯一ID
     */
    val uniqueId: Long? = null,
    /**
     * 下拉选项列表
     */
    val optionList: List<String>? = null,
    /**
     * 自定义字段名称
     */
    val name: String? = null,
    /**
     * 是否隐藏
     */
    val isHidden: Boolean? = false,
    /**
     * 自定义字段ID
     */
    val id: Long? = null,
    /**
     * 自定义字段类型：0-单行，1-多行，2-下拉
     */
    val type: Int? = null
)
