/*
 * Holds a nullable prize number, a string-keyed material map and a level.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class PrizeDecoMapValueItem(
    val prize_no: Long? = null,
    val material: Map<String, String>? = null,
    val level: Int? = null
)
