/*
 * Requests an emailed export of purchase orders filtered by time range, supplier and pay status,
 * posting the response body to supplyDownloadPurchase, or null on failure.
 */
package com.xm.kuaituantuan.purchase

import app.net.retrofit.awaitResponse
import com.valdanor.im.logger.Log

internal suspend fun PurchaseViewModel.supplyDownloadPurOrderListTask(
    startTime: Long?,
    endTime: Long?,
    supplierUin: String?,
    supplierNickname: String?,
    payStatus: Int?,
    emailAddress: String?
) {
    // Supplier uin and nickname default to empty strings when null, while email_address, unlike in
    // the parent order export, may be null and is sent as given.
    val params = PurchaseDownloadOrderListReq(
        start_time = startTime,
        end_time = endTime,
        supplier_uin = supplierUin ?: "",
        supplier_nick_name = supplierNickname ?: "",
        pay_status = payStatus,
        email_address = emailAddress
    )
    val resp = purchaseService.downloadPurchaseOrder(params).awaitResponse()
    if (resp?.isSuccessful == true) {
        val downloadResp = resp.body()
        supplyDownloadPurchase.postValue(downloadResp)
        Log.i("PurchaseViewModel", "supplyDownloadPurOrderList, purchaseOrderListDownloadResp:$downloadResp")
    } else {
        supplyDownloadPurchase.postValue(null)
    }
}
