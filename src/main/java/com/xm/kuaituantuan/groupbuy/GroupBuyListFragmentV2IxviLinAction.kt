/*
 * Finishes an IxviLin action on a list item by either showing a dialog built from the activity and
 * its info, or sharing it directly.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.fragment.app.FragmentActivity
import com.xm.kuaituantuan.help_sell.IxviLinUtils
import com.valdanor.kuaituantuan.data.bean.KttBActivityInfo

internal fun GroupBuyListFragmentV2.showIxviLinResult(
    showIxviLinSucDLG: Boolean,
    data: ActivityDisplayOptionsV2,
    bActInfo: KttBActivityInfo,
    fragmentActivity: FragmentActivity,
    ixviLinActNo: String
) {
    // The dialog goes on the activity's fragment manager, not this fragment's child manager.
    if (showIxviLinSucDLG) {
        IxviLinDialog.createFromActivityInfo(data.activity, bActInfo)
            .show(fragmentActivity.supportFragmentManager, "GroupBuyListFragmentV2")
    } else {
        // A null title is shared as an empty string; requireContext throws if detached.
        IxviLinUtils.shareIxviLin(
            requireContext(),
            ixviLinActNo,
            bActInfo.title ?: "",
        )
    }
}
