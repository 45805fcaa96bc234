/*
 * Fetches the value for a scene and posts its result to keyword.
 */
package com.xm.kuaituantuan.purchase

import android.text.TextUtils
import com.valdanor.kuaituantuan.data.ktt.GetSceneValueRequest
import com.valdanor.kuaituantuan.data.ktt.GetSceneValueResponse
import app.net.retrofit.awaitBody

suspend fun queryKttSceneValueTask(scene: Int?, viewModel: PurchaseViewModel) {
    val req = GetSceneValueRequest(scene)
    val service = PurchaseViewModel.getServiceFor(viewModel)
    val call = service.getSceneValue(req)
    val response = call.awaitBody()
    val keyword = response?.result
    // Null and empty results both post null, so observers never receive an empty string.
    if (keyword != null && !TextUtils.isEmpty(keyword)) {
        viewModel.keyword.postValue(keyword)
    } else {
        viewModel.keyword.postValue(null)
    }
}
