/*
 * Runs three network calls in viewModelScope on the IO dispatcher, each returning its Job so
 * callers can cancel or join it. queryDialogInfo publishes the dialog response to dialogInfo.
 * consumeDialog sends a ConsumeDialogInfoReq and drops the reply. queryGrayInfo looks up a single
 * key and publishes its GrayItem. Results go through postValue because the work runs off the main
 * thread.
 */
package com.valdanor.kuaituantuan.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.MomentApi
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.data.service.GrayInfoReq
import com.valdanor.kuaituantuan.data.service.GrayItem
import com.valdanor.kuaituantuan.home.service.ConsumeDialogInfoReq
import com.valdanor.kuaituantuan.home.service.DialogInfoReq
import com.valdanor.kuaituantuan.home.service.DialogInfoResp
import dialog.DialogService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody

class DialogViewModel : ViewModel() {
    val dialogInfo = MutableLiveData<DialogInfoResp>()
    val grayItem = MutableLiveData<GrayItem>()

    private val dialogService by lazy {
        RetrofitManager.getInstance().createService(DialogService::class.java)
    }

    private val talviVexService by lazy {
        RetrofitManager.getInstance().createService(MomentApi::class.java)
    }

    fun queryDialogInfo(
        version: String,
        platform: Int,
        pageSn: String
    ): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val request = DialogInfoReq(version, platform, pageSn)
            val resp = dialogService.queryDialogInfo(request).awaitBody()
            // A null body leaves dialogInfo untouched and logs nothing, so observers just see no
            // new value.
            if (resp != null) {
                dialogInfo.postValue(resp)
            }
        }
    }

    fun consumeDialog(
        toastName: String,
        pageSn: String
    ): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val request = ConsumeDialogInfoReq(toastName, pageSn)
            // The body is awaited only so the call completes; its content, or a null, is ignored.
            dialogService.consumeDialog(request).awaitBody()
        }
    }

    fun queryGrayInfo(queryType: Int, key: String): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // The list holds only this key, so abResultMap is read back below with that same key.
            val request = GrayInfoReq(queryType, false, mutableListOf(key))
            val result = talviVexService.queryGrayInfo(request).awaitBody()
            if (result != null) {
                val item = result.abResultMap[key]
                if (item != null) {
                    // The key is written onto the item before posting so observers know which key
                    // it answers. If the key is absent from the map, nothing is posted or logged.
                    item.key = key
                    grayItem.postValue(item)
                }
            } else {
                Log.e(TAG, "queryGrayInfo failed, queryType:$queryType, key:$key")
            }
        }
    }

    companion object {
        private const val TAG = "DialogViewModel"
    }
}
