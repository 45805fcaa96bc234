/*
 * Pairs an update result with its switch, defaulting to false and GOODS_MATERIAL.
 */
package com.valdanor.kuaituantuan.user_center.service

import androidx.annotation.Keep

@Keep
class UpdateSwitchResultInfo(
    var result: Boolean? = false,
    var switchType: SwitchType? = SwitchType.GOODS_MATERIAL,
)
