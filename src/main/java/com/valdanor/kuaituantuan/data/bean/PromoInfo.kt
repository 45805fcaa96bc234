/*
 * Holds a promotion event's serial and name plus a map from string keys to DiscountInfo lists.
 * @SerializedName ties each property to its snake_case JSON key, unlike PromoInfoHump.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class PromoInfo(
    @SerializedName("promotion_event_sn")
    val promotionEventSn: String? = null,

    @SerializedName("promotion_event_name")
    val promotionEventName: String? = null,

    @SerializedName("discount_info_map")
    val discountInfoMap: Map<String, List<DiscountInfo>>? = null,
) : Serializable
