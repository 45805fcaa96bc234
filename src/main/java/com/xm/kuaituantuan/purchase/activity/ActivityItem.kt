/*
 * Serializable wrapper that keeps an activity info node with a mutable checked flag and an
 * optional participation range, which is null by default.
 */
package com.xm.kuaituantuan.purchase.activity

import androidx.annotation.Keep
import com.xm.kuaituantuan.purchase.ActivityInfoNodesItem
import java.io.Serializable

@Keep
class ActivityItem(
    val activityInfo: ActivityInfoNodesItem,
    var isChecked: Boolean,
    //起始参团份次
    var startParticipateNo: Int? = null,
    var endParticipateNo: Int? = null
) : Serializable {

}
