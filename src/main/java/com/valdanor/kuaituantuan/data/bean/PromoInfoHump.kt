/*
 * Has the same fields as PromoInfo but no @SerializedName, so keys are the camelCase property
 * names; its lists hold DiscountInfoHump.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class PromoInfoHump(
    val promotionEventSn: String? = null,
    val promotionEventName: String? = null,
    val discountInfoMap: Map<String, List<DiscountInfoHump>>? = null,
) : Serializable
