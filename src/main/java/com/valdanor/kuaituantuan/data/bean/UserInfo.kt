/*
 * Nullable nickname, avatar and user number; every field defaults to null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class UserInfo(
    val nickname: String? = null,
    val avatar: String? = null,
    val userNo: String? = null
)
