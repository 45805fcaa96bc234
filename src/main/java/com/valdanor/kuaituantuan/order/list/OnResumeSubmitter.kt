/*
 * Wraps a suspend call that marks the given order as paid, logging any exception instead of
 * passing it to the caller.
 */
package com.valdanor.kuaituantuan.order.list

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.order.model.OrderSummaryEntity

internal class OnResumeSubmitter(private val entity: OrderSummaryEntity, private val fragment: OrderListSubFragment) {
    suspend fun invoke() {
        try {
            fragment.itemViewModel.markPay(entity)
        } catch (e: Exception) {
            PLog.e("OrderListSubFragment", e)
        }
    }
}
