/*
 * Pairs two optional PromiseInfo values, both null unless supplied.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class ServiceBPromiseInfo(
    val starServicePromiseInfo: PromiseInfo? = null,
    val ixviLinPromiseInfo: PromiseInfo? = null
)
