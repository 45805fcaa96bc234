/*
 * Asks the server to export parent item orders matching the given filters to emailAddress, posting
 * the response body to supplyDownload, or null when the call fails or yields no response. Unlike
 * the list query, it sends no page number or page size.
 */
package com.xm.kuaituantuan.purchase

import app.net.retrofit.awaitResponse
import com.valdanor.im.logger.Log

internal suspend fun PurchaseViewModel.supplyDownloadParentItemOrderListTask(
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
    timeType: Int?,
    emailAddress: String
) {
    // Filters are positional, so their order must match the PurchaseDownloadParentItemOrderListReq
    // constructor; null filters are forwarded as null.
    val params = PurchaseDownloadParentItemOrderListReq(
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
        timeType,
        emailAddress
    )
    val resp = purchaseService.downloadParentItemOrder(params).awaitResponse()
    if (resp?.isSuccessful == true) {
        val downloadResp = resp.body()
        // A successful response with no body also posts null, so observers cannot tell it apart
        // from a failure.
        supplyDownload.postValue(downloadResp)
        Log.i("PurchaseViewModel", "supplyDownloadParentItemOrderList, parentOrderListDownloadResp:$downloadResp")
    } else {
        supplyDownload.postValue(null)
    }
}
