/*
 * Request that applies one auto-purchase rule to a supplier's listed activities, plus an optional
 * map from activity number to an Int start-participate value.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming the class, which Gson builds and reads by
 * reflection.
 */
@Keep
class SetAutoPurchaseRuleReq(
    @SerializedName("supplier_user_no")
    val supplierUserNo: String,
    @SerializedName("activity_no_list")
    val activityNoList: List<String>,
    @SerializedName("auto_purchase_rule_dto")
    val autoPurchaseRuleDto: AutoPurchaseRuleDto,
    @SerializedName("activity_no_start_participate_no_map")
    val activityNoStartParticipateNoMap: Map<String?, Int>?
)
