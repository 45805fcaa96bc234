/*
 * Shows a progress dialog while ixviLinViewModel.tryIxviLinAction runs for the tab item's
 * activityNo on the companion's top activity. On a non-empty result it opens the chain detail
 * route with that number. The dialog is dismissed on every exit after it is shown; exceptions are
 * only logged.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.router.Router

internal suspend fun GalleryShareDialog.checkGroupOnActionItemActive() {
    val progress = KttProgressDialog(context)
    try {
        // Returning here happens before show(), so no dismiss is needed.
        val item = tabItems ?: return
        progress.show()
        val activity = companion?.topActivity ?: run {
            progress.dismiss()
            return
        }
        var collectionActivityNo = ixviLinViewModel.tryIxviLinAction(
            activity,
            item.activityNo
        )

        progress.dismiss()
        // A null or empty number opens nothing.
        if (collectionActivityNo.isNullOrEmpty()) {
            return
        }
        Router.build("wsa_chain_detail.html?collection_activity_no=$collectionActivityNo&is_immersive=1")
            .go(context)
    } catch (e: Exception) {
        progress.dismiss()
        PLog.i("Share.Gallery", e.message ?: "")
    }
}
