/*
 * Holds one copyable label with a type code and a checked flag, serializable so it can travel in a
 * Bundle.
 */
package com.valdanor.kuaituantuan.chat_order

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class CopyItem(var itemName: String? = "", var itemType: Int? = null, var isChecked: Boolean? =
        false) : Serializable
