/*
 * Replaces the merchant remarks on one parent order and posts a success flag, paired with the
 * order number, to updateResultLiveData.
 */
package com.valdanor.kuaituantuan.order.list

import com.valdanor.kuaituantuan.data.service.ModifyOwnerRemarkReq
import com.valdanor.kuaituantuan.data.service.RemarkInfo
import app.net.retrofit.awaitResponse

/**
 * 修改备注--商家备注
 */
internal suspend fun KttOrderViewModel.modifyOwnerRemarkBody(parentOrderSn: String, remarkInfoList: List<RemarkInfo>) {
    // toMutableList hands the request a new list, so later changes to the caller's list don't
    // reach it.
    val resp = kttOrderListService.modifyOwnerRemark(ModifyOwnerRemarkReq(parentOrderSn, remarkInfoList.toMutableList())).awaitResponse()
    if (resp?.isSuccessful == true) {
        updateResultLiveData.postValue(true to parentOrderSn)
    } else {
        updateResultLiveData.postValue(false to parentOrderSn)
    }
}
