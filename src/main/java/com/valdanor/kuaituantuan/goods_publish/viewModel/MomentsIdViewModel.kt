/*
 * Fetches a moments id from MomentsIdApi and publishes it through LiveData. getMomentsId fills
 * momentsId and quietly retries on a null body. retryMomentsId makes one attempt that fills
 * retriedMomentsId or raises errorFlag, so observers can tell a first id from a retried one.
 */
package com.valdanor.kuaituantuan.goods_publish.viewModel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.MomentsIdApi
import com.tencent.mars.xlog.PLog
import com.valdanor.pinduoduo.basekit.util.JsonUtil
import kotlinx.coroutines.launch
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody

class MomentsIdViewModel : ViewModel() {

    private val service by lazy {
        RetrofitManager.getInstance().createService(MomentsIdApi::class.java)
    }

    /**
     * It is only ever incremented and never reset, so the retry budget is spent once per ViewModel
     * instance rather than once per getMomentsId call.
     */
    private var retryCount = 0

    val momentsId = MutableLiveData<String>()
    val retriedMomentsId = MutableLiveData<String>()

    val errorFlag = MutableLiveData(false)

    @SuppressLint("CheckResult")
    fun getMomentsId() {
        viewModelScope.launch {
            val result = service.queryMomentsIds().awaitBody()
            if (result == null) {
                // retries up to twice before giving up
                if (retryCount++ < 2) {
                    // Each retry launches a fresh coroutine. Starting from 0, the checks 0<2 and
                    // 1<2 pass and 2<2 fails, giving at most three requests in total.
                    getMomentsId()
                } else PLog.e(TAG, "getMomentsId error $result")
            } else {
                // Assigned with value directly because viewModelScope runs on the main dispatcher.
                // retryMomentsId uses postValue instead.
                momentsId.value = JsonUtil.optString(result, KEY_MOMENTS_ID)
                PLog.i(TAG, "moments_id ${momentsId.value}")
            }
        }
    }

    @SuppressLint("CheckResult")
    fun retryMomentsId() {
        viewModelScope.launch {
            val result = service.queryMomentsIds().awaitBody()
            if (result == null) {
                errorFlag.postValue(true)
                PLog.e(TAG, "getMomentsId error $result")
            } else {
                val retriedId = JsonUtil.optString(result, KEY_MOMENTS_ID)
                retriedMomentsId.postValue(retriedId)
                PLog.i(TAG, "moments_id $retriedId")
            }
        }
    }

    companion object {
        private const val TAG = "MomentsIdViewModel"
        private const val KEY_MOMENTS_ID = "moments_id"
    }
}
