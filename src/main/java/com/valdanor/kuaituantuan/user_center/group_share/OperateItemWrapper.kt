/*
 * Wraps one OperateItemType value so it can be passed as an item.
 */
package com.valdanor.kuaituantuan.user_center.group_share

class OperateItemWrapper(val type: OperateItemType)
