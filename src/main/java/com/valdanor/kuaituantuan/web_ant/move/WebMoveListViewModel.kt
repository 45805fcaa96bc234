/*
 * Fetches the move-list configuration through the gray query and publishes it through the grayItem
 * LiveData. The GrayService is created lazily on first access. refresh launches a coroutine in
 * viewModelScope, runs the network call on the IO dispatcher and sets the value back on the
 * launching context.
 */
package com.valdanor.kuaituantuan.web_ant.move

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody

class WebMoveListViewModel : ViewModel() {

    private val serviceLazy: Lazy<GrayService> = lazy {
        RetrofitManager.getInstance().createService(
            GrayService::class.java
        )
    }

    private val service: GrayService
        get() = serviceLazy.value

    val grayItem = MutableLiveData<GrayItemValue>()

    private suspend fun loadWebPageItems(pullId: Long) = withContext(Dispatchers.IO) {
        val ret = service.queryGray(GrayRequest(2, false, listOf("moveList"))).awaitBody()
        // Yields null when the body is null or has no "moveList" key; in that case refresh leaves
        // grayItem unchanged.
        ret?.abResultMap?.get("moveList")
    }

    fun refresh() {
        viewModelScope.launch {
            loadWebPageItems(0)?.let {
                grayItem.value = it
            }
        }
    }
}
