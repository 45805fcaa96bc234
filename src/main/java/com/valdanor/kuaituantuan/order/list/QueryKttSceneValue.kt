/*
 * Fetches the value for one scene and publishes it on sceneValueLiveData.
 */
package com.valdanor.kuaituantuan.order.list

import android.text.TextUtils
import com.valdanor.kuaituantuan.data.ktt.GetSceneValueRequest
import app.net.retrofit.awaitBody

suspend fun KttOrderViewModel.queryKttSceneValueBody(scene: Int?) {
    val req = GetSceneValueRequest(scene);
    val res = kttOrderListService.getSceneValue(req).awaitBody()
    val result = res?.result
    // An empty string is treated like a missing result and published as null.
    if(result != null && !TextUtils.isEmpty(result)){
        sceneValueLiveData.value = result
    }else{
        sceneValueLiveData.value = null
    }
}
