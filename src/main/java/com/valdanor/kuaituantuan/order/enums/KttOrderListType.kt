/*
 * Holds a serializable group id and label, defaulting to -1 and 全部团购.
 */
package com.valdanor.kuaituantuan.order.enums

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class KttOrderListType(
    var groupId: Int = -1,var desc: String = "全部团购") : Serializable {
}
