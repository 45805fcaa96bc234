/*
 * Carries the same fields as IxviLinCopyActivity but has no @SerializedName, so Gson matches JSON
 * keys to the camelCase property names.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

/**
 * Unlike IxviLinCopyActivity, it is not Serializable and its ixviLinActivityNo is a val, so only
 * status can be reassigned after parsing.
 */
@Keep
class IxviLinCopyActivityHump(
    val extraSupplyMaxPrice: Long? = null,
    val ixviLinActivityNo: String? = null,
    val minCommissionRate: Int? = null,
    val ixviLinRelationType: Int? = null,
    val maxCommissionPrice: Long? = null,
    val extraSupplyMinPrice: Long? = null,
    val applyAuditStatus: Int? = null,
    val extraSupplyRate: Int? = null,
    val recommendCommissionRate: Int? = null,
    val canApplyForIxviLinRole: Boolean? = false,
    val isPimpRelation: Boolean? = false,
    val minCommissionPrice: Long? = null,
    val maxCommissionRate: Int? = null,
    val shareIxviLinTotalAmount: Long? = null,
    val alreadyIxviLinCount: Int? = null,
    var status: Int? = null,
    val isDesignateToIxviLin: Boolean? = false,
)
