/*
 * Loads the activity feeds for the group management lists. queryActivityFeeds sends the request on
 * the IO dispatcher inside viewModelScope and posts the response to feeds for observers. The
 * request is cancelled when the ViewModel is cleared. The Retrofit service is created on the first
 * query.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.ActivityApi
import com.valdanor.kuaituantuan.data.service.QueryActivityFeedsForPersonalCenterReq
import com.valdanor.kuaituantuan.data.service.QueryActivityFeedsForPersonalCenterResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody

internal class KttGroupManageListViewModelV2 : ViewModel() {

    private val feedsLiveData: MutableLiveData<QueryActivityFeedsForPersonalCenterResp> = MutableLiveData()

    /**
     * Returns the same mutable object, so callers can also write to it.
     */
    val feeds: MutableLiveData<QueryActivityFeedsForPersonalCenterResp>
        get() = feedsLiveData

    /**
     * Each call starts its own request, and responses are posted in the order they complete, not
     * the order of the calls.
     */
    fun queryActivityFeeds(req: QueryActivityFeedsForPersonalCenterReq) = viewModelScope.launch(Dispatchers.IO) {
        val resp = gpService.queryActivityFeedsForPersonalCenter(req).awaitBody()
        // postValue is used because this runs off the main thread, where setValue would throw.
        feedsLiveData.postValue(resp)
    }

    private val gpService by lazy {
        RetrofitManager.instance.createService(ActivityApi::class.java)
    }
}
