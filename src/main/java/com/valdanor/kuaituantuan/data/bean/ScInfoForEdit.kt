/*
 * Carries edit-state flags and statuses as nullable fields; @Keep stops code shrinking from
 * removing or renaming the class and its members.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class ScInfoForEdit(
    val needUpdate: Boolean? = false,
    val scResourceSn: String? = null,
    val promLimitStatus: Int? = null,
    val skuSpecStatus: Int? = null,
    val timeLimitStatus: Int? = null,
    val priceLimitStatus: Int? = null,
    val commLimitStatus: Int? = null
)
