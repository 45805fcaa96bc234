/*
 * Holds one discount's amount, description, type and minimum, defaulting to 0 or empty.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class MapKey(
    var discount_amount: Int?=0,
    var discount_desc: String?="",
    var discount_type: Int?=0,
    var min_amount: Int?=0,
)
