/*
 * Mutable holder for a promotion event's name, sn and discount map.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class PromoInfo(
    var discount_info_map: DiscountInfoMap? = DiscountInfoMap(),
    var promotion_event_name: String? = "",
    var promotion_event_sn: String? = "",
)
