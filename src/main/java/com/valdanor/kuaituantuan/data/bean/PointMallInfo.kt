/*
 * Carries three nullable values, each null unless given explicitly.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class PointMallInfo(
    val point_desc: String? = null,
    val point_mall_status: Int? = null,
    val point: String? = null
)
