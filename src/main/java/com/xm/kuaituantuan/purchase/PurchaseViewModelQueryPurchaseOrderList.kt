/*
 * Queries one page of purchase orders filtered by time range, supplier and pay status, posts the
 * result to purchaseOrderList as a PageInfo or null on failure, then reuses the same request for
 * queryPurchaseOrderData.
 */
package com.xm.kuaituantuan.purchase

import app.net.retrofit.awaitResponse
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.base.PageInfo

internal suspend fun PurchaseViewModel.queryPurchaseOrderListTask(
    pageNumber: Int,
    pageSize: Int,
    startTime: Long?,
    endTime: Long?,
    supplierUin: String?,
    supplierNickname: String?,
    payStatus: Int?
) {
    // A null supplier uin or nickname becomes an empty string, while null times and a null pay
    // status are passed through unchanged.
    val params = PurchaseOrderListReq(
        pageNumber = pageNumber,
        pageSize = pageSize,
        start_time = startTime,
        end_time = endTime,
        supplier_uin = supplierUin ?: "",
        supplier_nick_name = supplierNickname ?: "",
        pay_status = payStatus
    )
    val resp = purchaseService.queryPurchaseOrderList(params).awaitResponse()
    if (resp?.isSuccessful == true) {
        val orderListResp = resp.body()
        purchaseOrderList.postValue(PageInfo(
            pageNumber,
            pageSize,
            !orderListResp?.purchase_list.isNullOrEmpty(),
            orderListResp
        ))
        Log.d("PurchaseViewModel", "queryPurchaseOrderList, purchaseOrderList:" + orderListResp)
    } else {
        purchaseOrderList.postValue(null)
    }
    queryPurchaseOrderData(params)
}
