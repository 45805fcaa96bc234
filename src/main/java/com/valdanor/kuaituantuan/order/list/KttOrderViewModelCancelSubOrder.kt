package com.valdanor.kuaituantuan.order.list

import com.valdanor.kuaituantuan.data.service.CancelGoodsInfo
import com.valdanor.kuaituantuan.data.service.CancelSubOrderReq
import network.awaitResponse

/**
 * 撤销子订单
 */
internal suspend fun KttOrderViewModel.cancelSubOrder(parentOrderSn: String, cancelList: List<CancelGoodsInfo>) {
    val resp = kttOrderListService.batchCancelSubOrder(CancelSubOrderReq(parentOrderSn, cancelList)).awaitResponse()
    // A null response counts as failure. Unlike cancelCurOrder, no error message reaches
    // messageLiveData here.
    if (resp?.isSuccessful == true) {
        refreshResultLiveData.n(true to parentOrderSn)
    } else {
        refreshResultLiveData.n(false to parentOrderSn)
    }
}
