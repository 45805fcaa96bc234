/*
 * Requests a one-key push of a supplier's purchase orders by packing paging and optional filters
 * into a PurchaseParentItemOrderListReq. It posts the response body to pushOneKeyOrderResult, or
 * null when the response is missing or unsuccessful.
 */
package com.xm.kuaituantuan.purchase

import com.valdanor.im.logger.Log
import app.net.retrofit.awaitResponse

internal suspend fun pushOrderOneKeyTask(
    pageNumber: Int,
    pageSize: Int,
    supplierUin: String,
    purchaseOrderSn: String?,
    goodsName: String?,
    parentOrderStatus: Int?,
    expressTrackStatus: Int?,
    afterSaleStatus: Int?,
    cancelStatus: Int?,
    purchaseStatus: Int?,
    remarkType: Int?,
    startTime: Long?,
    endTime: Long?,
    timeType: Int?,
    viewModel: PurchaseViewModel
) {
    // Arguments are positional, so their order must match the request constructor's; null filters
    // are passed through as they are.
    val req = PurchaseParentItemOrderListReq(
        pageNumber, pageSize, supplierUin, purchaseOrderSn, goodsName,
        parentOrderStatus, expressTrackStatus, afterSaleStatus, cancelStatus, purchaseStatus,
        remarkType, startTime, endTime, timeType
    )
    val service = PurchaseViewModel.getServiceFor(viewModel)
    val call = service.pushPurchaseOrder(req)
    val response = call.awaitResponse()
    if (response != null && response.isSuccessful) {
        // A successful response with a null body also reaches observers as null.
        val pushOrderOneKeyResp = response.body()
        viewModel.pushOneKeyOrderResult.postValue(pushOrderOneKeyResp)
        Log.d("PurchaseViewModel", "pushOrderOneKey, pushOrderOneKeyResp:$pushOrderOneKeyResp")
    } else {
        viewModel.pushOneKeyOrderResult.postValue(null)
    }
}
