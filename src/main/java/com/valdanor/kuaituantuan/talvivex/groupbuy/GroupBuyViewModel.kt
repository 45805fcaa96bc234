/*
 * Loads one group-buy activity's detail for an activity number and publishes it through `detail`,
 * with `loading` showing whether a fetch is running. `refresh` uses the `refreshing` flag to let
 * only one fetch run at a time. It posts loading, then on the IO dispatcher requests the activity
 * feeds and, only when the activity lists moment ids, the moments for them. It then combines the
 * activity, the user info and any moments into a `GroupBuyDetailModel`. The early failure return
 * and the success path both clear `refreshing` and `loading`, so that a later `refresh` can run.
 */
package com.valdanor.kuaituantuan.talvivex.groupbuy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.service.QueryActivityFeedsReq
import com.valdanor.kuaituantuan.data.service.QueryActivityFeedsRsp
import com.valdanor.kuaituantuan.data.service.QueryMomentsWithKttReq
import com.valdanor.kuaituantuan.data.service.QueryMomentsWithKttRsp
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import oi.ServiceLocator
import app.api2.ActivityApi
import app.api2.ActivityMomentsReq
import app.api2.MomentsApi
import app.info.LoginSession
import app.net.retrofit.awaitBody

class GroupBuyViewModel : ViewModel() {
    private val detailLiveData = MutableLiveData<GroupBuyDetailModel>()
    /**
     * Set true when a fetch starts and cleared when it finishes or fails early. While it is true,
     * every `refresh` call returns at once, even for a different `actNo`.
     */
    private val refreshing = AtomicBoolean(false)
    private val loadingState = MutableLiveData(false)
    val detail: LiveData<GroupBuyDetailModel> = detailLiveData
    val loading: LiveData<Boolean> = loadingState
    fun refresh(actNo: String) {
        PLog.d(TAG, "refresh data call ")
        // `getAndSet` returns the old value, so only the caller that flips false to true goes on;
        // an overlapping call sees true and is dropped.
        if (refreshing.getAndSet(true)) {
            PLog.d(TAG, "is refreshing")
            return
        }
        // `postValue` is used here and inside the IO coroutine because it may be called from any
        // thread.
        loadingState.postValue(true)
        PLog.d(TAG, "start fetching feeds detail data")
        viewModelScope.launch(Dispatchers.IO) {
            val svc = ServiceLocator.getInstance().create(ActivityApi::class.java)
            val resultDetail = svc.queryActivityFeeds(QueryActivityFeedsReq(actNo, LoginSession.getUserId()))
                .awaitBody<QueryActivityFeedsRsp>()
            val activityInfo = resultDetail?.activityInfo
            // Without these resets the flag would stay true and block every later refresh.
            // `detail` keeps whatever model it last held.
            if (resultDetail == null || activityInfo == null) {
                refreshing.set(false)
                loadingState.postValue(false)
                PLog.d(TAG, "request feeds detail failure return")
                return@launch
            }
            // An empty or missing id list skips the second request, so `momentResult` is null and
            // the model gets a null moments list.
            val momentResult =
                if (activityInfo.momentsIdList == null || activityInfo.momentsIdList.isNullOrEmpty()) null else
                    svc.queryMomentsWithKtt(QueryMomentsWithKttReq(activityInfo.momentsIdList))
                        .awaitBody<QueryMomentsWithKttRsp>()
            val detailModel = GroupBuyDetailModel(
                activityInfo,
                resultDetail.userInfo,
                momentResult?.momentsList
            )
            detailLiveData.postValue(detailModel)
            refreshing.set(false)

            loadingState.postValue(false)
            PLog.d(TAG, "request feeds detail success")
        }
    }

    /**
     * Runs on `viewModelScope`'s default dispatcher, links a single moment id to the activity and
     * discards the response.
     */
    private fun mapMomentId2Act(actNo: String, momId: String) {
        viewModelScope.launch {
            val svc = ServiceLocator.getInstance().create(MomentsApi::class.java)
            svc.mapMomentsWithKtt(ActivityMomentsReq(actNo, listOf(momId))).awaitBody()
        }
    }

    companion object {
        private const val TAG = "GroupBuy.Data"
    }
}
