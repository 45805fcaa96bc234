/*
 * Mutable request holding an activity number and a participation-number range whose low bound
 * defaults to 0.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep

@Keep
class ActivityNodeRequest(
    var activity_no: String? = "",
    var supply_participate_no_high: Int? = null,
    var supply_participate_no_low: Int? = 0,
)
