/*
 * Groups a commission type with minimum and maximum rates and prices; prices are Long, rates are
 * Int, and all default to null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class SelfPickCommissionVo(
    val selfPickCommissionType: Int? = null,
    val selfPickCommissionMinPrice: Long? = null,
    val goodsMinRate: Int? = null,
    val selfMinRate: Int? = null,
    val selfMaxRate: Int? = null,
    val goodsMaxRate: Int? = null,
    val selfPickCommissionMaxPrice: Long? = null
)
