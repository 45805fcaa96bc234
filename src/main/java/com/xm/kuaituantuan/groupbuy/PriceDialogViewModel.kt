/*
 * Holds price info, activity info and a callback as mutable fields that live as long as the
 * ViewModel, surviving configuration changes.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.lifecycle.ViewModel
import com.valdanor.kuaituantuan.data.bean.KttActivityPriceInfo
import com.valdanor.kuaituantuan.data.bean.KttBActivityInfo

class PriceDialogViewModel : ViewModel() {
    var priceInfo: KttActivityPriceInfo? = null
    var callback: Runnable? = null
    var bActivityInfo: KttBActivityInfo? = null
}
