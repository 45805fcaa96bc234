/*
 * Backs a moment detail screen. Each public method launches a coroutine on the IO dispatcher in
 * viewModelScope, calls one of two lazily created Retrofit services, and posts the response into a
 * matching MutableLiveData for the UI to observe. Actions that change a moment, such as follow,
 * cancelAudit, repostMoment, setMomentSale and setMomentTop, wait for their request and then call
 * queryMomentInfo to reload the detail. queryMomentInfo loads the user entry when no detail comes
 * back. Each method returns its Job, and all work is cancelled together with the ViewModel's
 * scope.
 */
package com.valdanor.kuaituantuan.talvivex

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.MomentApi
import app.api2.ShopQueryApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.service.AlbumAuthReq
import com.valdanor.kuaituantuan.data.service.DetailUserInfo
import com.valdanor.kuaituantuan.data.service.FollowReq
import com.valdanor.kuaituantuan.data.service.GetMomentDetailReq
import com.valdanor.kuaituantuan.data.service.GoodsGroupInfoResp
import com.valdanor.kuaituantuan.data.service.GoodsInfoReq
import com.valdanor.kuaituantuan.data.service.ImageSourceUrl
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.data.service.QueryFeedsMomentsResp
import com.valdanor.kuaituantuan.data.service.SetMomentReq
import com.valdanor.kuaituantuan.data.service.ShareRecordReq
import com.valdanor.kuaituantuan.data.service.ShareRecordResp
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TalviVexDetailViewModel : ViewModel() {
    /**
     * Each service is built on first use from the shared RetrofitManager. The default lazy mode is
     * synchronized, so coroutines on different IO threads get the same instance.
     */
    private val feedsService: MomentApi by lazy {
        RetrofitManager.getInstance().createService(MomentApi::class.java)
    }

    private val relationService: ShopQueryApi by lazy {
        RetrofitManager.getInstance().createService(ShopQueryApi::class.java)
    }

    val queryFeedsMoments = MutableLiveData<QueryFeedsMomentsResp>()

    val momentInfo = MutableLiveData<MomentInfo>() // 商品详情

    /**
     * Starts at 0 so observers see a count before queryCartAmount finishes.
     */
    val cartAmount = MutableLiveData<Int>(0) // 购物车数量

    val userInfo = MutableLiveData<DetailUserInfo>()

    val shareRecord = MutableLiveData<ShareRecordResp>()

    val imageSourceUrl = MutableLiveData<ImageSourceUrl>()

    val goodsGroupInfo = MutableLiveData<GoodsGroupInfoResp>()

    fun deleteMoment(id: String): Job = viewModelScope.launch(Dispatchers.IO) {
        feedsService.deleteMoment(SetMomentReq(id))
            .awaitBody()
    }

    fun queryImageSourceUrl(id: String): Job = viewModelScope.launch(Dispatchers.IO) {
        // postValue is used because this runs on an IO thread rather than the main thread.
        imageSourceUrl.postValue(feedsService.queryImageSource(SetMomentReq(id)).awaitBody())
    }

    fun queryOrderGroupInGoods(momentId: String, goodsId: Long): Job = viewModelScope.launch(Dispatchers.IO) {
        goodsGroupInfo.postValue(
            feedsService.queryGroupInGoods(GoodsInfoReq(momentId, goodsId)).awaitBody()
        )
    }

    fun follow(uin: String, id: String): Job = viewModelScope.launch(Dispatchers.IO) {
        relationService.followUser(FollowReq(uin)).awaitBody()
        // queryMomentInfo starts its own coroutine in viewModelScope, so the Job returned here can
        // complete before the refresh does.
        queryMomentInfo(id)
    }

    fun cancelAudit(uin: String, id: String): Job = viewModelScope.launch(Dispatchers.IO) {
        relationService.cancelFansApplication(AlbumAuthReq(uin = uin))
            .awaitBody()
        queryMomentInfo(id)
    }

    fun repostMoment(id: String): Job = viewModelScope.launch(Dispatchers.IO) {
        feedsService.republishMoment(SetMomentReq(id))
            .awaitBody()
        queryMomentInfo(id)
    }

    fun setMomentSale(id: String, enable: Boolean): Job = viewModelScope.launch(Dispatchers.IO) {
        // enable chooses between putOnSale and takeOffSale; both paths then reload the detail.
        if (enable) {
            feedsService.putOnSale(SetMomentReq(id))
                .awaitBody()
        } else {
            feedsService.takeOffSale(SetMomentReq(id))
                .awaitBody()
        }
        queryMomentInfo(id)
    }

    fun setMomentTop(id: String, enable: Boolean): Job = viewModelScope.launch(Dispatchers.IO) {
        if (enable) {
            feedsService.putTop(SetMomentReq(id))
                .awaitBody()
        } else {
            feedsService.cancelTop(SetMomentReq(id))
                .awaitBody()
        }
        queryMomentInfo(id)
    }


    fun queryMomentInfo(id: String): Job = viewModelScope.launch(Dispatchers.IO) {
        val momentInfoNullable = feedsService.queryMomentDetail(
            GetMomentDetailReq(
                momentId = id
            )
        ).awaitBody()
        if (null != momentInfoNullable) {
            // If reading the remote config throws, the message is logged and the same single
            // default URL is used instead.
            val confignsStr = try {
                RemoteConfig.getInstance().getString(
                    "ktt_url_config.ktt_default_img_urls",
                    "https://images.example/mrk/2020-11-22/d85f1453-359b-4730-8bfe-572b7ec0a1a5.png"
                )
            } catch (e: Exception) {
                PLog.i(TAG, e.message ?: "")
                "https://images.example/mrk/2020-11-22/d85f1453-359b-4730-8bfe-572b7ec0a1a5.png"
            }
            // The config value is a comma-separated list, so "a,b" gives ["a","b"]. Entries are
            // compared exactly, so a space after a comma stays part of the URL.
            val defaultImageSourceUrls = confignsStr.split(',')
            // The check only applies when there is exactly one resource. A null contentInfo or
            // resources list counts as 0, and two or more images are never touched.
            if ((momentInfoNullable.contentInfo?.resources?.size ?: 0) == 1) {
                var firstUrl = ""
                // If the URL is null, firstUrl stays empty.
                momentInfoNullable.contentInfo?.resources?.get(0)?.url?.let {
                    firstUrl = it
                }
                if (defaultImageSourceUrls.contains(firstUrl)) { // 如果是默认的图片则为纯文本
                    // The response object is changed before it is posted, so observers never see
                    // the default image.
                    momentInfoNullable.contentInfo?.resources = null
                }
            }
            momentInfo.postValue(momentInfoNullable)
        } else {
            // This runs in the same coroutine and uses the same id as a moment id.
            queryUserInfo(id)
        }
    }

    private suspend fun queryUserInfo(id: String) {
        val userInfoNullable = feedsService.queryUserEntry(
            GetMomentDetailReq(
                momentId = id
            )
        ).awaitBody()
        // A null result posts nothing, so userInfo keeps its previous value.
        if (null != userInfoNullable) {
            userInfo.postValue(userInfoNullable)
        }
    }

    fun queryTransMoment(momentId: String): Job = viewModelScope.launch(Dispatchers.IO) {
        queryFeedsMoments.postValue(
            feedsService.queryTransDetail(
                SetMomentReq(momentId)
            ).awaitBody()
        )
    }

    fun queryShareRecord(id: String): Job = viewModelScope.launch(Dispatchers.IO) {
        val record = feedsService.saveShareRecord(ShareRecordReq(id))
            .awaitBody()
        // A null record returns early, so shareRecord keeps its last value.
        if (null == record) {
            return@launch
        } else {
            shareRecord.postValue(record)
        }
    }

    fun queryCartAmount(): Job = viewModelScope.launch(Dispatchers.IO) {
        val cartResp =
            feedsService.queryShoppingCart()
                .awaitBody() // 购物车查询
        // Only a non-null response with a non-null calculated amount updates cartAmount; otherwise
        // the previous count, initially 0, remains.
        cartResp?.calcCartAmount()?.let {
            cartAmount.postValue(it)
        }
    }

    companion object {
        private const val TAG = "TalviVexDetailViewModel"
    }
}
