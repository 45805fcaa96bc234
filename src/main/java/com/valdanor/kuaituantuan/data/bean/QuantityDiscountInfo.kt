/*
 * Pairs a mutable, nullable rule list from "rule_list" with the serial string from "promo_sn";
 * both default to null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class QuantityDiscountInfo(

    @SerializedName("rule_list")
    val ruleList: MutableList<RuleListItem>? = null,

    @SerializedName("promo_sn")
    val promoSn: String? = null,

    ) : Serializable
