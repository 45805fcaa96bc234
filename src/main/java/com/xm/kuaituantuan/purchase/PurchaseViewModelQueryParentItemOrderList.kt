/*
 * Builds a paged, filtered request for parent item orders, sends it through purchaseService, and
 * publishes the outcome on purchaseParentItemOrderList as a PageInfo, or null when the call fails.
 * The same request object then goes to queryPurchaseParentItemOrderData, so both queries share one
 * set of filters.
 */
package com.xm.kuaituantuan.purchase

import app.net.retrofit.awaitResponse
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.base.PageInfo

internal suspend fun PurchaseViewModel.queryParentItemOrderListTask(
    pageNumber: Int,
    pageSize: Int,
    supplierUin: String?,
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
    timeType: Int?
) {
    // Arguments are positional, so their order must match the PurchaseParentItemOrderListReq
    // constructor.
    val params = PurchaseParentItemOrderListReq(
        pageNumber,
        pageSize,
        supplierUin,
        purchaseOrderSn,
        goodsName,
        parentOrderStatus,
        expressTrackStatus,
        afterSaleStatus,
        cancelStatus,
        purchaseStatus,
        remarkType,
        startTime,
        endTime,
        timeType
    )
    val resp = purchaseService.queryPurchaseParentItemOrderList(params).awaitResponse()
    // A null result from awaitResponse and a non-2xx status both fall to the else branch.
    if (resp?.isSuccessful == true) {
        val parentItemOrderListResp = resp.body()
        // The boolean argument is true only when the body exists and its parent_item_order_list
        // has at least one entry.
        purchaseParentItemOrderList.postValue(PageInfo(
            pageNumber,
            pageSize,
            !parentItemOrderListResp?.parent_item_order_list.isNullOrEmpty(),
            parentItemOrderListResp
        ))
        Log.d("PurchaseViewModel", "queryPurchaseParentItemOrderList, purchaseParentItemOrderList:" + parentItemOrderListResp)
    } else {
        purchaseParentItemOrderList.postValue(null)
    }
    // Runs after either branch, so a failed list query still triggers the follow-up query with
    // identical params.
    queryPurchaseParentItemOrderData(params)
}
