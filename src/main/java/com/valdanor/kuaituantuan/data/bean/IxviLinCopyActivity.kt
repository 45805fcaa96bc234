package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable, so it can travel in an Intent or Bundle. Boolean flags default to false only when
 * their key is absent, and an explicit JSON null still yields null. Types differ from
 * IxviLinCopyActivityHump: maxCommissionPrice is Int here and Long there, and maxCommissionRate
 * is the reverse.
 */
@Keep
class IxviLinCopyActivity(
    @SerializedName("extra_supply_max_price")
    val extraSupplyMaxPrice: Long? = null,
    @SerializedName("help_sell_activity_no")
    var ixviLinActivityNo: String? = null,
    @SerializedName("min_commission_rate")
    val minCommissionRate: Int? = null,
    @SerializedName("help_sell_relation_type")
    val ixviLinRelationType: Int? = null,
    @SerializedName("max_commission_price")
    val maxCommissionPrice: Int? = null,
    @SerializedName("extra_supply_min_price")
    val extraSupplyMinPrice: Long? = null,
    @SerializedName("apply_audit_status")
    val applyAuditStatus: Int? = null,
    @SerializedName("extra_supply_rate")
    val extraSupplyRate: Int? = null,
    @SerializedName("recommend_commission_rate")
    val recommendCommissionRate: Int? = null,
    @SerializedName("can_apply_for_help_sell_role")
    val canApplyForIxviLinRole: Boolean? = false,
    @SerializedName("is_pimp_relation")
    val isPimpRelation: Boolean? = false,
    @SerializedName("min_commission_price")
    val minCommissionPrice: Long? = null,
    @SerializedName("max_commission_rate")
    val maxCommissionRate: Long? = null,
    @SerializedName("share_help_sell_total_amount")
    val shareIxviLinTotalAmount: Long? = null,
    @SerializedName("already_help_sell_count")
    val alreadyIxviLinCount: Int? = null,
    @SerializedName("status")
    var status: Int? = null,
    @SerializedName("is_designate_to_help_sell")
    val isDesignateToIxviLin: Boolean? = false,
): Serializable
