/*
 * Holds group-buy activity price info, activity info and a pending Runnable as nullable mutable
 * fields kept across configuration changes.
 */
package com.xm.kuaituantuan.groupbuy_common

import androidx.lifecycle.ViewModel
import com.valdanor.kuaituantuan.data.bean.KttActivityPriceInfo
import com.valdanor.kuaituantuan.data.bean.KttBActivityInfo

class GroupBuyViewModel : ViewModel() {
    var activityPriceInfo: KttActivityPriceInfo? = null
    var bActivityInfo: KttBActivityInfo? = null
    var pendingAction: Runnable? = null
}
