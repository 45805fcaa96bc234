/*
 * Intra-city delivery fee template. Fees and the free standard are Long, and thresholds and types
 * are Int.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class IntraCityCostInfo(
    val addStand: Int? = null,
    val valuation: Int? = null,
    val startFee: Long? = null,
    val intraCityTemplateDesc: String? = null,
    val freeStandard: Long? = null,
    val addFee: Long? = null,
    val onlyFirstCharge: Boolean? = false,
    val freeType: Int? = null,
    val baseCost: Long? = null,
    val startStand: Int? = null,
    val intraCityTemplateId: String? = null
)
