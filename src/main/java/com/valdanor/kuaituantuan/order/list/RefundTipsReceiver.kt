/*
 * Handles a result delivered to a lifecycle-bound receiver on the order list screen. Only result
 * code 18 does anything: it shows a confirm dialog about a refund and tells the fragment's view
 * model the order was refunded; other codes are ignored. Two orders are held: orderItem's parent
 * order number goes to the view model, while refundOrderItem's builds the refund page route.
 */
package com.valdanor.kuaituantuan.order.list

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.data.bean.KttOrderItem
import com.valdanor.kuaituantuan.order.OrderResourceIds
import com.valdanor.router.Router

class RefundTipsReceiver(
    private val fragment: KttOrderListSubFragment, private val orderItem : KttOrderItem,
    private val refundOrderItem: KttOrderItem, lifecycle: Lifecycle
) : LifecycleReceiver(lifecycle) {
    override fun onReceiveResult(resultCode: Int, data: Bundle?) {
        when (resultCode) {
            18 -> {
                val tipsDialog = KttDialog(fragment.requireContext())
                tipsDialog.setTitleAndMessage(
                    AppContextHolder.getContext().getString(OrderResourceIds.refundTipsTitle),
                    AppContextHolder.getContext().getString(OrderResourceIds.refundTipsMessage)
                )
                // The negative button only dismisses the dialog and the positive one opens the
                // refund page; the view model is notified right after show, before the user picks
                // either button.
                tipsDialog.setNegativeButton("否") { dismissRefundDialog(tipsDialog, it) }
                tipsDialog.setPositiveButton("是") { openRefundPage(refundOrderItem, fragment, it)  }
                tipsDialog.show()
                (fragment.viewModel).onOrderRefunded(orderItem.parentOrderSn)
            }
        }
    }

    companion object {
        private fun dismissRefundDialog(refundDialog: KttDialog, view: View) {
            refundDialog.dismiss()
        }

        private fun openRefundPage(kttOrderItem: KttOrderItem, fragment: KttOrderListSubFragment, view: View) {
            Router.build("wsa_ktt_order_refund.html?order_sn=${kttOrderItem.parentOrderSn}")
                .go(fragment.requireContext())
        }
    }
}
