/*
 * Deletes a moment on the server and, once that succeeds, removes it from the cached moment list
 * and republishes the list.
 */
package com.valdanor.kuaituantuan.talvivex

import app.net.retrofit.awaitResponse
import com.valdanor.kuaituantuan.data.service.SetMomentReq

private suspend fun PersonalViewModel.runDelete(momentId: String) {
    val resp = getPersonalServiceOf(this).deleteMoment(SetMomentReq(momentId)).awaitResponse()
    // A null response counts as failure and leaves the local list untouched.
    if (resp?.isSuccessful == true) {
        val deletePosition = findMomentIndex(this, momentId)
        // -1 means the moment is not in the list
        if (deletePosition != -1) {
            getMomentList(this).removeAt(deletePosition)
            getMomentsLiveData(this).n(getMomentList(this))
        }
    }
}
