/*
 * Asks the share service for a scheme serial number for a user, scene and optional moment, and
 * hands the answer to a ResultCallback. A single shared instance is created lazily under
 * synchronization. The request runs in a GlobalScope coroutine on the IO dispatcher.
 */
package com.valdanor.pinduoduo.tiny.share.network

import com.valdanor.kuaituantuan.common.utils.ResultCallback
import com.google.gson.Gson
import com.tencent.mars.xlog.PLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody

class SyncInfoHelper private constructor() {
    fun querySchemeSn(
        uin: String,
        scene: Int,
        momentsId: String?,
        result: ResultCallback<String>
    ) {
        // The callback is invoked on the IO dispatcher's thread, not the caller's, so any UI work
        // inside it must switch threads itself.
        GlobalScope.launch(Dispatchers.IO) {
            val req = SchemeSnReq()
            req.uin = uin
            req.scene = scene
            req.momentsId = momentsId

            PLog.i("querySchemeSn", Gson().toJson(req).toString())
            val service = RetrofitManager.getInstance().createService(ShareApi::class.java)
            val rsp : SchemeSnRsp? = service.querySchemeSn(req).awaitBody()

            // A null response, a null serial number and an empty one all produce the empty string.
            if (rsp != null && rsp.schemeSn != null && rsp.schemeSn!!.isNotEmpty()) {
                result.onResult(rsp.schemeSn!!)
            } else {
                result.onResult("")
            }
        }
    }

    companion object {
        val instance: SyncInfoHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SyncInfoHelper()
        }
    }
}
