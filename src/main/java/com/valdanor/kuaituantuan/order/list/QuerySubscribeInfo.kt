/*
 * Sends the page name and action as a string map and publishes the reply on subscribeInfoLiveData.
 */
package com.valdanor.kuaituantuan.order.list

import com.tencent.mars.xlog.PLog
import java.util.HashMap
import app.net.retrofit.awaitResponse

suspend fun KttOrderViewModel.querySubscribeInfoBody(pageName: String, action: Int?) {
    val queryMap = HashMap<String, String>()
    queryMap["pageName"] = pageName
    // A null action is sent as the text "null".
    queryMap["action"] = action.toString()
    val response = kttOrderListService.querySubscribeInfo(queryMap).awaitResponse()
    // On failure nothing is published.
    if (response != null && response.isSuccessful) {
        val body = response.body()
        PLog.d("KttOrderViewModel", body.toString())
        subscribeInfoLiveData.value = body;
    }
}
