/*
 * Loads two lists from the activity API and publishes each result to its own LiveData for
 * observers. The Retrofit service is created on first use and shared by both queries. Each query
 * launches a coroutine in viewModelScope on the main thread, so it is cancelled when the ViewModel
 * is cleared.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.ActivityApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import com.valdanor.kuaituantuan.data.service.CanIxviLinAndHelpSoldActReq
import com.valdanor.kuaituantuan.data.service.KttStarActivitySubTabListResp
import com.valdanor.kuaituantuan.data.service.QueryIxviLinFeedsListResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GroupBuyListViewModelV2 : ViewModel() {

    companion object

    private val gpService: ActivityApi by lazy {
        RetrofitManager.getInstance().createService(ActivityApi::class.java)
    }

    val activitySubTabListLiveData = MutableLiveData<KttStarActivitySubTabListResp>()

    val ixviLinFeedsLiveData = MutableLiveData<QueryIxviLinFeedsListResp>()

    /**
     * Returns the Job; if awaitBody throws, the assignment is skipped and the LiveData keeps its
     * old value.
     */
    fun queryActivityFeeds(req: CanIxviLinAndHelpSoldActReq) = viewModelScope.launch(Dispatchers.Main) {
        val responseBody = gpService.queryHomePageIxviLinFeeds(req).awaitBody()
        // Setting value rather than postValue needs the main thread, which Dispatchers.Main
        // provides.
        ixviLinFeedsLiveData.value = responseBody
    }

    fun queryStarActivitySubTabList() = viewModelScope.launch(Dispatchers.Main) {
        val responseBody = gpService.queryStarActivitySubTabs().awaitBody()
        activitySubTabListLiveData.value = responseBody
    }

    override fun onCleared() {
        super.onCleared()
    }
}
