/*
 * Re-fetches a single order by its parent order number and publishes it on orderItemLiveData,
 * paired with 0.
 */
package com.valdanor.kuaituantuan.order.list

import com.valdanor.kuaituantuan.data.service.KttOrderListReq
import app.net.retrofit.awaitResponse
import kotlin.Pair

suspend fun KttOrderViewModel.refreshKttOrderItemBody(parentOrderSn: String) {
    InfoLogUtil.logInfo("KttOrderViewModel", "refreshKttOrderItem, parentOrderSn:$parentOrderSn")
    // Page 1 with size 1, with all other filters left at their defaults.
    val queryMap = KttOrderListReq(
        1, 1, parentOrderSn = parentOrderSn
    )
    val response = kttOrderListService.searchAllOrder(queryMap).awaitResponse()
    if (response != null && response.isSuccessful) {
        val kttOrderList = response.body()?.kttOrderList ?: emptyList()
        val nonNullList = kttOrderList.filterNotNull()
        // An empty or failed reply leaves orderItemLiveData unchanged.
        if (nonNullList.isNotEmpty()) {
            nonNullList[0].also { orderItem -> orderItemLiveData.value = Pair(0, orderItem) }
        }
    }
}
