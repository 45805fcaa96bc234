/*
 * Holds a tab title and optional data type, read as 0 when absent.
 */
package com.xm.kuaituantuan.groupbuy

class TabInfo(val title: String, val dataType: Int?) {
    val dataTypeOrZero: Long
        get() = dataType?.toLong() ?: 0L
}
