/*
 * Wraps a nullable list of MapKey entries, empty by default.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class DiscountInfoMap(
    var mapKey: List<MapKey>? = listOf()
)
