/*
 * Mutable record grouping express and cost-template fields with a nested list of Custom entries;
 * every field is nullable with a default.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class Express(
    var costTemplateDesc: String? = "",
    var costTemplateDetail: String? = "",
    var costTemplateId: String? = "",
    var customList: List<Custom>? = listOf(),
    var expressName: String? = "",
    var expressStatus: Int? = 0,
    var expressType: Int? = 0,
    var isCustomEmpty: Int? = 0,
    var isDefault: Boolean? = false,
    var shippingCostType: Int? = 0
)
