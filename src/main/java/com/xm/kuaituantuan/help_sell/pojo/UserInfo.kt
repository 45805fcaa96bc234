/*
 * Holds a user's avatar, nickname and user_no, all nullable, defaulting to empty.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class UserInfo(
    var avatar: String? = "",
    var nickname: String? = "",
    var user_no: String? = ""
)
