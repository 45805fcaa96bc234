/*
 * Loads a user's personal home page and routes the outcome to LiveData, posting the body on
 * success and a RespError otherwise.
 */
package com.valdanor.kuaituantuan.talvivex

import app.net.retrofit.awaitResponse
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.bean.RespError
import com.valdanor.kuaituantuan.data.service.PersonalInfoReq

private suspend fun PersonalViewModel.runGetHomePageInfo(uin: String) {
    PLog.e("TalviVexPersonalViewModel", "uin: $uin")
    // Any exception is logged and ends the call early, so no error LiveData update is posted for
    // it.
    val resp = try {
        getNetServiceOf(this).queryPersonalHome(PersonalInfoReq(uin)).awaitResponse()
    } catch (e: Exception) {
        PLog.e("TalviVexPersonalViewModel", "getHomePageInfoException: $e")
        return
    }
    if (resp?.isSuccessful == true) {
        getPersonalInfoLive(this).n(resp.body())
    } else {
        // A null response still posts an error, with errCode 0.
        getErrorResultLive().n(
            RespError(
                errCode = resp?.code() ?: 0,
                errReason = resp?.message() ?: ""
            )
        )
    }
}
