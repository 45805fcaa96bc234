/*
 * Loads a user's personal page, mall protocol signing state, starred leader and group info and
 * square feeds through four Retrofit services, and publishes each result in its own LiveData for
 * observers. Coroutines launched on Dispatchers.IO publish with postValue, while those on the main
 * dispatcher, including the ones launched with no dispatcher argument, assign value directly.
 * Protocol calls form a chain: signProtocol re-checks the signed status, and that check fetches
 * the protocol only when the status is not confirmed as signed. Both refreshPersonalInfo and
 * captPersonalHomePageInfo write personalInfo, so whichever request finishes last sets the value.
 */
package com.xm.kuaituantuan.groupbuy

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.ActivityApi
import app.api2.KttChatApi
import app.api2.ShopQueryApi
import app.api2.SquareApi
import app.info.KttAppInfo
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.data.bean.KttPersonalInfo
import com.valdanor.kuaituantuan.data.service.ApplyForIxviLinReq
import com.valdanor.kuaituantuan.data.service.ApplyToJoinGroupResp
import com.valdanor.kuaituantuan.data.service.CaptHomePageInfoReq
import com.valdanor.kuaituantuan.data.service.KttPersonalPageReq
import com.valdanor.kuaituantuan.data.service.QueryProtocolByTypeReq
import com.valdanor.kuaituantuan.data.service.QueryProtocolByTypeResp
import com.valdanor.kuaituantuan.data.service.QuerySignProtocolReq
import com.valdanor.kuaituantuan.data.service.ShowStarIxviLinResp
import com.valdanor.kuaituantuan.data.service.SignProtocolReq
import com.valdanor.kuaituantuan.data.service.SquareEntranceResp
import com.valdanor.kuaituantuan.data.service.SquarePersonalHomePageFeedsReq
import com.valdanor.kuaituantuan.data.service.SquarePersonalHomePageFeedsResp
import com.valdanor.kuaituantuan.data.service.StarWeChatInfoReq
import com.valdanor.kuaituantuan.data.service.StarWeChatInfoResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class KttPersonalViewModel : ViewModel() {

    /**
     * Each service is created from RetrofitManager.getInstance() on first use, so no service is
     * built until a method that needs it runs.
     */
    private val personalService by lazy {
        RetrofitManager.getInstance().createService(ShopQueryApi::class.java)
    }
    private val kttGroupBuyService by lazy {
        RetrofitManager.getInstance().createService(ActivityApi::class.java)
    }
    private val kttActivitySquareService by lazy {
        RetrofitManager.getInstance().createService(SquareApi::class.java)
    }
    private val chatService by lazy {
        RetrofitManager.getInstance().createService(KttChatApi::class.java)
    }

    val personalInfo: MutableLiveData<KttPersonalInfo> = MutableLiveData()
    private val squareEntrance: MutableLiveData<SquareEntranceResp> = MutableLiveData()
    val squarePersonalHomePageFeeds: MutableLiveData<SquarePersonalHomePageFeedsResp?> =
        MutableLiveData()

    val starWeChatInfo = MutableLiveData<StarWeChatInfoResp>()
    val showStarIxviLin = MutableLiveData<ShowStarIxviLinResp>()
    val applyToJoinGroup = MutableLiveData<ApplyToJoinGroupResp>()
    val applyForIxviLinResult = MutableLiveData<Boolean>()

    val protocolByType = MutableLiveData<QueryProtocolByTypeResp>()

    /**
     * Runs on the main dispatcher, so the awaited body can be assigned to value without posting.
     */
    fun refreshPersonalInfo(uin: String) = viewModelScope.launch(Dispatchers.Main) {
        personalInfo.value = personalService.queryPersonalHomePage(KttPersonalPageReq(uin)).awaitBody()
    }

    fun queryMallProtocolSignedStatus() = viewModelScope.launch(Dispatchers.IO) {
        // The protocol type id differs between the test server and production
        val signReq = QuerySignProtocolReq(
            mutableListOf(
                if (KttAppInfo.isTestServer()) 10041
                else 16021
            )
        )
        val resp = personalService.querySignInfoByType(signReq).awaitBody()
        Log.i(
            TAG,
            "queryMallProtocolSignedStatus, resp: $resp"
        )
        // A null response and a false hasSigned() both fail this check; for example, resp == null
        // gives null != true, so the protocol is fetched.
        if (resp?.hasSigned() != true) {
            queryProtocolByType()
        }
    }

    /**
     * Starts its own coroutine, so it runs independently of the coroutine that called it, and it
     * posts whatever awaitBody returns for observers of protocolByType.
     */
    private fun queryProtocolByType() = viewModelScope.launch(Dispatchers.IO) {
        val req = QueryProtocolByTypeReq(
            if (KttAppInfo.isTestServer()) {
                10041
            } else {
                16021
            }
        )
        val resp = personalService.queryProtocolByType(req).awaitBody()
        Log.i(
            TAG,
            "queryProtocolByTypeResp, resp: $resp"
        )
        protocolByType.postValue(resp)
    }

    fun queryStarIxviLinTab() = viewModelScope.launch(Dispatchers.IO) {
        val resp = kttGroupBuyService.queryStarIxviLinTab().awaitBody()
        Log.i(TAG, "queryStarIxviLinTab, resp: $resp")
        showStarIxviLin.postValue(resp)
    }

    fun queryStarLeader() = viewModelScope.launch(Dispatchers.IO) {
        // Posts from the IO dispatcher; observers receive the value later on the main thread.
        starWeChatInfo.postValue(personalService.queryStarWeChat(StarWeChatInfoReq()).awaitBody())
    }

    fun signProtocol() = viewModelScope.launch(Dispatchers.IO) {
        val req = SignProtocolReq(
            mutableListOf(if (KttAppInfo.isTestServer()) 10041 else 16021)
        )
        // The sign response is only logged; whether the signing worked is judged by the status
        // query that follows.
        val resp = personalService.signProtocol(req).awaitBody()
        Log.i(
            TAG,
            "signProtocol, resp: $resp"
        )
        // If the server now reports the protocol as signed, nothing more is published; otherwise
        // protocolByType is fetched and posted again.
        queryMallProtocolSignedStatus()
    }

    fun starGroupAutoJoin() = viewModelScope.launch(Dispatchers.IO) {
        applyToJoinGroup.postValue(chatService.starGroupJoin().awaitBody())
    }

    fun applyForIxviLin(
        userNo: String,
        remark: String
    ) = viewModelScope.launch {

        // Uses awaitResponse rather than awaitBody, so success is judged by the HTTP status
        // instead of by a body being present.
        val result =
            kttActivitySquareService.applyForIxviLin(ApplyForIxviLinReq(userNo, remark))
                .awaitResponse()
        // A null response and any unsuccessful status both publish false.
        if (result?.isSuccessful == true) {
            applyForIxviLinResult.value = true
        } else {
            applyForIxviLinResult.value = false
        }
    }

    fun captPersonalHomePageInfo(
        userNo: String,
    ) = viewModelScope.launch {
        personalInfo.value = kttActivitySquareService.queryCaptHomePage(
            CaptHomePageInfoReq(userNo)
        ).awaitBody()
    }

    fun querySquareEntrance() = viewModelScope.launch {
        squareEntrance.value = kttActivitySquareService.querySquareEntrance().awaitBody()
    }

    fun squarePersonalHomePageFeeds(
        req: SquarePersonalHomePageFeedsReq
    ) = viewModelScope.launch {
        val resp = kttActivitySquareService
            .queryCaptHomePageGroupFeeds(req).awaitBody()
        // Copies the requested page number into the response before publishing, so observers know
        // which page arrived; for example, a request with pageNumber 2 publishes a response whose
        // pageNumber is 2. A null body publishes null instead.
        resp?.apply {
            pageNumber = req.pageNumber
            squarePersonalHomePageFeeds.value = this
        } ?: let {
            squarePersonalHomePageFeeds.value = null
        }
    }

    companion object {
        private const val TAG = "KttPersonalViewModel"
    }

}
