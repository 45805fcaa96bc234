package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

/**
 * Each instance starts with a new IxviLinPromiseInfo, yet the property can still be null.
 */
@Keep
class ServicePromiseInfo(
    var ixviLinPromiseInfo: IxviLinPromiseInfo? = IxviLinPromiseInfo()
)
