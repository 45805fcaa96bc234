/*
 * One menu action: numeric type, label and an optional, mutable permission key.
 */
package com.xm.kuaituantuan.groupbuy.utils

class GroupActionItem(val type: Int, val text: String, var permission: String? = null)
