/*
 * Sends a scene number and its string value to the order list service and suspends until the call
 * returns.
 */
package com.valdanor.kuaituantuan.order.list

import com.valdanor.kuaituantuan.data.ktt.SetSceneValueRequest
import app.net.retrofit.awaitResponse

/**
 * 设置scene数据
 */
internal suspend fun KttOrderViewModel.setKttSceneValueBody(scene: Int, value: String) {
    val setSceneReq = SetSceneValueRequest(
        scene,
        value
    )
    // The response is nullable, so success is read through a safe call.
    val cancelResponse = kttOrderListService.setSceneValue(setSceneReq).awaitResponse()
    cancelResponse?.isSuccessful
}
