/*
 * Handles results sent back to a feed item's options menu. It acts only on callback type 11 with a
 * non-null bundle, reads the moment id and an operate type from it, and calls the matching view
 * model method or starts a share.
 */
package com.valdanor.kuaituantuan.talvivex

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.data.service.MomentInfo

class OptItemClickReceiver(
    val info: MomentInfo,
    val view: View,
    val adapter: TalviVexHomeListAdapter,
    lifecycle: Lifecycle?,
) : LifecycleReceiver(lifecycle) {
    override fun onReceiveResult(callbackType: Int, bundle: Bundle?) {
        if (callbackType == 11 && bundle != null) {
            // If the bundle has no MOMENTS_ID, the item's own id is used, or an empty string if
            // there is none.
            val curMomentsId = bundle.getString(
                "MOMENTS_ID",
                info.contentInfo?.momentId ?: ""
            )
            // If the key is missing, the clicked view's id is used as the operate type.
            val tag = bundle.getInt(
                "CALLBACK_OPERATE_TYPE",
                view.id
            )

            if (tag == FeedsOperateType.REMOVE.value) {
                adapter.viewModel.deleteMoment(curMomentsId)
            } else if (tag == FeedsOperateType.DELIST.value) {
                // If SET_ON_SALE is absent, the item is set on sale.
                val setOnSale = bundle.getBoolean("SET_ON_SALE", true)
                adapter.viewModel.setMomentSale(curMomentsId, setOnSale)
            } else if (tag == FeedsOperateType.REFRESH.value) {
                adapter.viewModel.repostMoment(curMomentsId)
            } else if (tag == FeedsOperateType.TOP.value) {
                val setOnTop = bundle.getBoolean("SET_ON_TOP", false)
                adapter.viewModel.setMomentTop(curMomentsId, setOnTop)
            } else if (tag == FeedsOperateType.EDIT.value) {
                // Uses the item's id, not the bundle's, and does nothing if that id is null.
                adapter.viewModel.updateMoment(info.contentInfo?.momentId ?: return)
            } else if (tag == FeedsOperateType.SHARE.value) {
                // A null extraInfo gives a null count, which is not 0, so it reports 4265236.
                if (info.extraInfo?.shareCnt != 0) {
                    adapter.fragment.reportElementClick(4265236)
                } else {
                    adapter.fragment.reportElementClick(4265235)
                }
                adapter.shareService.shareMomentPage(
                    adapter.context,
                    info.contentInfo,
                    null,
                    adapter.fragment.pageSn,
                    adapter.fragment.pageID,
                    null,
                    0,
                    null,
                    null,
                    null,
                    null,
                    null,
                )
            }

        }
    }

}
