/*
 * Holds one group manager's display fields, all nullable strings defaulting to null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class GroupManagerListItem (
    val nickName: String? = null,
    val remark: String? = null,
    val avatar: String? = null,
    val userNo: String? = null,
)
