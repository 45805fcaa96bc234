/*
 * Serializable row holding a name, a numeric type and a checked state.
 */
package com.valdanor.kuaituantuan.order.view

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class CopyItem(
    var itemName: String? = "",
    var itemType: Int? = null,
    var isChecked: Boolean? = false
) : Serializable
