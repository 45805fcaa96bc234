/*
 * Lists the VIP tiers, none, normal and permanent; @Keep keeps these names from being shrunk.
 */
package com.valdanor.kuaituantuan.user_center

import androidx.annotation.Keep

@Keep
enum class VipLevel {
    NONE,  // 不是VIP用户
    NORMAL, // 普通VIP
    PERMANENT, // 永久VIP
}
