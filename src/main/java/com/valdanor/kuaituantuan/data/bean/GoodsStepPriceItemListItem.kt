/*
 * Describes one step-price tier: every field is nullable, and isCurrentStep defaults to false.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class GoodsStepPriceItemListItem (
    val buyNum: Long? = null,
    val price: Long? = null,
    val exceededNum: Long? = null,
    val isCurrentStep: Boolean? = false,
)
