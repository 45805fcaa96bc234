/*
 * Cancels a moment's top status on the server; a successful response publishes a
 * MomentsOperateInfo for that moment.
 */
package com.valdanor.kuaituantuan.talvivex

import app.net.retrofit.awaitResponse
import com.valdanor.kuaituantuan.data.service.SetMomentReq

private suspend fun PersonalViewModel.runCancelTop(momentId: String) {
    val resp = getPersonalServiceOf(this).cancelTop(SetMomentReq(momentId)).awaitResponse()
    // A null or unsuccessful response publishes nothing.
    if (resp?.isSuccessful == true) {
        getOperateInfoLive().n(MomentsOperateInfo(momentId, 1))
    }
}
