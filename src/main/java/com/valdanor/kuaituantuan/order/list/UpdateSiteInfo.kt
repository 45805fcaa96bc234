/*
 * Asks the order list service to change a parent order's site, then posts whether the call
 * succeeded.
 */
package com.valdanor.kuaituantuan.order.list

import com.valdanor.kuaituantuan.data.service.UpdateSiteInfoReq
import app.net.retrofit.awaitResponse

internal suspend fun KttOrderViewModel.updateSiteInfoBody(parentOrderSn: String, siteNo: String) {
    val req = UpdateSiteInfoReq(parentOrderSn, siteNo)
    val response = kttOrderListService.modifySelfSite(req).awaitResponse()
    // A null response counts as failure, so false is posted.
    if (response?.isSuccessful == true) {
        // Both outcomes go to cancelResultLiveData, paired with the parent order number.
        cancelResultLiveData.postValue(true to parentOrderSn)
    } else {
        cancelResultLiveData.postValue(false to parentOrderSn)
    }
}
