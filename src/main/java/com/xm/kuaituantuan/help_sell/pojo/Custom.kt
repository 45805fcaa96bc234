/*
 * Mutable record whose nullable fields default to zero, false or empty.
 */
package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

@Keep
class Custom(
    var id: Int? = 0,
    var isHidden: Boolean? = false,
    var name: String? = "",
    var type: Int? = 0,
    var uniqueId: Int? = 0
)
