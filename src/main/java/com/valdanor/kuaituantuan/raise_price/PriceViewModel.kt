/*
 * Queries and saves raise-price settings through RaisePriceApi and posts the results to LiveData
 * for the UI. Both calls run on the main dispatcher and suspend on the await helpers.
 */
package com.valdanor.kuaituantuan.raise_price

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PriceViewModel : ViewModel() {
    /**
     * The Retrofit service is built on first use.
     */
    val priceService by lazy {
        RetrofitManager.getInstance().createService(RaisePriceApi::class.java)
    }
    //设置加价数据
    val raisePriceInfo = MutableLiveData<RaisePriceInfo>()

    //保存
    val saveResult = MutableLiveData<Boolean>()

    val toastMessage = MutableLiveData<String>()

    /**
     * 保存加价设置
     */
    fun saveRaisePriceInfo(raisePriceId : Long, priceList : MutableList<RaisePrice>) = viewModelScope.launch(Dispatchers.Main) {
        val request = RaisePriceInfo(raisePriceId, priceList)
        val response = priceService.saveRaisePrice(request).awaitResponse()
        // A null response or a non-2xx status counts as failure, so the toast is posted before
        // saveResult becomes false.
        if (response?.isSuccessful == true) {
            saveResult.value = true
        } else {
            toastMessage.value = "请稍后再试"
            saveResult.value = false
        }
    }

    fun queryRaisePriceInfo() = viewModelScope.launch(Dispatchers.Main) {
        // A null body returns early and leaves raisePriceInfo at its last value.
        raisePriceInfo.value = priceService.queryRaisePriceInfo().awaitBody() ?: return@launch
    }

}
