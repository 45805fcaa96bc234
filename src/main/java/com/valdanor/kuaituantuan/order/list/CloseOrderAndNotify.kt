/*
 * Closes an order through the seller or buyer view-model call chosen by orderListType, then
 * dismisses the dialog and toasts the error of an unsuccessful response. About 1.5 seconds later
 * it sends code 1 to callback on the main looper. Any exception is logged and shown as a generic
 * failure toast.
 */
package com.valdanor.kuaituantuan.order.list

import android.os.Handler
import android.os.Looper
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.order.R
import com.valdanor.kuaituantuan.order.enums.OrderListType
import com.valdanor.kuaituantuan.order.model.OrderSummaryEntity
import app.net.retrofit.getErrorMessage
import retrofit2.Response

/**
 * 关闭订单并显示提示.
 */
internal suspend fun AlbumOrderListSubFragment.closeOrderAndNotify(orderSummary: OrderSummaryEntity, dialog: KttDialog) {
    try {
        // Other list types give null: nothing is sent, but the dialog still closes and the refresh
        // is still posted.
        val response: Response<*>? = when (orderListType) {
            OrderListType.SALES -> {
                albumOrderListViewModel.sellerClose(orderListType, orderSummary)
            }
            OrderListType.PURCHASE -> {
                albumOrderListViewModel.buyerClose(orderListType, orderSummary)
            }
            else -> {
                null
            }
        }
        dialog.dismiss()
        // 请求失败时提示错误信息
        if (response != null && !response.isSuccessful) {
            ToastUtils.showToastMessage(response.getErrorMessage())
        }
        // 延迟通知页面刷新
        Handler(Looper.getMainLooper()).postDelayed({
            callback?.send(
                1,
                null
            )
        }, 1500L)
    } catch (e: Exception) {
        // An exception from the close call skips both the dismiss and the refresh.
        PLog.e("AlbumOrderListSubFragment", "close order error $e")
        ToastUtils.showToastMessage(ResourceUtils.getString(R.string.close_order_failed))
    }
}
