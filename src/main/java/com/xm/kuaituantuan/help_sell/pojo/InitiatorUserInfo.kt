/*
 * Holds an initiator's avatar, nickname and user number, each defaulting to empty.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class InitiatorUserInfo (
    var avatar: String? = "",
    var nickname: String? = "",
    var user_no: String? = ""
)
