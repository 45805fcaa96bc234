/*
 * Holds a default-success flag defaulting to false and an optional participant count.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class GoodsGroupPurchase(
    val defaultSuccess: Boolean? = false,
    val groupParticipantsNum: Int? = null,
)
