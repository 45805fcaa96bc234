/*
 * Pairs one helper's user info with the time they assisted.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class AssistedRecord(
    var assist_time: String? = "",
    var user_info: UserInfo? = UserInfo()
)
