/*
 * Loads one page of orders through the order-list service and publishes it on orderListLiveData as
 * a PageInfo. Success, an unsuccessful or null response and a thrown exception each end by setting
 * orderListLiveData, so an observer receives a value for the page it asked for. Failures publish a
 * null body with hasNext true, and currentPage advances only when a page is actually received.
 */
package com.valdanor.kuaituantuan.order.list

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.PageInfo
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.KttOrderListReq
import app.net.retrofit.awaitResponse
import app.net.retrofit.getErrorMessage

suspend fun KttOrderViewModel.queryKttOrder(queryPage: Int, pageSize: Int = 10, shippingAggregateStatus: Int? = null, keyword: String?,
                                        status: Int? = null, activityNo: String? = null, parentOrderSn: String? = null,
                                        startTime: String? = null, endTime: String? = null, keywordType: Int? = null,
                                        character: Int? = null,
                                        countOnly: Boolean? = null,
                                        noteType: Int?= null) {
    try {
        LogUtil.logInfo(
            "KttOrderViewModel", "queryKttOrder, queryPage:$queryPage, pageSize:$pageSize," +
                    " shippingAggregateStatus:$shippingAggregateStatus"
        )

        // Arguments are positional, so their order must match the KttOrderListReq constructor;
        // several neighbours share the type Int? or String?, so a swap would still compile.
        val queryMap = KttOrderListReq(
            queryPage, pageSize, keyword, status, activityNo, parentOrderSn,startTime, endTime, keywordType,shippingAggregateStatus, character, countOnly, noteType

        )
        val response = kttOrderListService.searchAllOrder(queryMap).awaitResponse()
        // A null response and a non-2xx status both take the failure branch.
        if (response != null && response.isSuccessful) {
            val kttOrderList = response.body()?.kttOrderList ?: emptyList()
            // Null entries are only reported; the body is published as received.
            val nonNullList = kttOrderList.filterNotNull()
            if (kttOrderList.size != nonNullList.size) {
                LogUtil.logError("KttOrderViewModel", "receive order list error, has empty result ")
            }
            // Set only on success, so a failed request leaves currentPage at the last page that
            // loaded.
            currentPage = queryPage
            orderListLiveData.value = PageInfo(
                queryPage, pageSize, response.body()?.hasNext ?: true, response.body()
            )
        } else {
            orderListLiveData.value = PageInfo(
                queryPage, pageSize, true, null
            )
            // The toast is shown only when the server supplied a non-empty error message;
            // otherwise the failure is silent.
            if (response != null && !response.getErrorMessage().isNullOrEmpty()) {
                ToastUtils.showToastMessage(response.getErrorMessage())
            }
        }
    } catch (ignore: Exception) {
        // Any exception from building, sending or awaiting the request publishes the same failure
        // state as the unsuccessful branch and is only logged.
        orderListLiveData.value = PageInfo(
            queryPage, pageSize, true, null
        )
        PLog.i("KttOrderViewModel", ignore.message ?: "")
    }
}
