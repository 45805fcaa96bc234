/*
 * Marks an order through the view model, closes the dialog, and then notifies the fragment
 * callback with code 1 after a 1500 ms delay.
 */
package com.valdanor.kuaituantuan.order.list

import android.os.Handler
import android.os.Looper

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.order.model.OrderSummaryEntity

internal suspend fun AlbumOrderListSubFragment.markReceipt(orderSummary: OrderSummaryEntity, dialog: KttDialog) {
    try {
        albumOrderListViewModel.markRay(orderListType, orderSummary)
        dialog.dismiss()
        Handler(Looper.getMainLooper()).postDelayed({
            callback?.send(1, null)
        }, 1500)
    } catch (e: Exception) {
        // If markRay throws, the dialog stays open and no callback is sent; the error is only
        // logged.
        PLog.e("AlbumOrderListSubFragment", "mark pay error $e")
    }
}
