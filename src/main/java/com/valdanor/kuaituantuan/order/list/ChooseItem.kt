/*
 * Mutable, serializable model for a selectable list entry: name, time, checked state, linked
 * activity item and after-sales flag.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.data.service.KttActivityItem
import java.io.Serializable

@Keep
class ChooseItem(
    var itemName : String? = "",
    var itemTime : Long? = 0,
    var isChecked : Boolean? = false,
    var kttActivityItem : KttActivityItem? = null,
    var hasAfterSalesInfo : Boolean? = false
) : Serializable {
}
