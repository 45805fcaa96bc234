/*
 * Pairs an optional goods id with an optional integer commission rate.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class GoodsConfigListItem(
    val goodsId: Long? = null,
    val commissionRate: Int? = null
)
