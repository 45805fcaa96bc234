/*
 * Holds a point count, its display text and the point mall status, defaulting to 0 or empty.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class PointMallEntryInfo(
    var point: Int?=0,
    var pointDesc: String?="",
    var pointMallStatus: Int?=0,
)
