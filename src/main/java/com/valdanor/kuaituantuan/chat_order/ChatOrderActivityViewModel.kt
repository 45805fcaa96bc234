/*
 * Holds the network state for a chat screen's order list, product list, coupons, commands and
 * config flags, and publishes each result through a MutableLiveData field. Each request is a
 * coroutine on Dispatchers.IO in viewModelScope, and results are posted with postValue so
 * observers get them on the main thread. Both paged lists keep their items in a
 * CopyOnWriteArrayList: page 1 clears it and later pages append, and a page counter advances only
 * after a successful page. The product list also has a generation counter, so results from a
 * request overtaken by a newer refresh are dropped. The other calls are single requests: success
 * posts the body or true, and failure or an exception usually posts null or false.
 */
package com.valdanor.kuaituantuan.chat_order

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.ActivityApi
import app.api2.KttChatApi
import app.api2.KttPlatformApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse
import app.net.retrofit.getErrorCode
import app.net.retrofit.getErrorMessage
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.bean.KttOrderItem
import com.valdanor.kuaituantuan.data.service.ChatOrderItem
import com.valdanor.kuaituantuan.data.service.ChatOrderListReq
import com.valdanor.kuaituantuan.data.service.CmdMessageReq
import com.valdanor.kuaituantuan.data.service.CmdMessageResult
import com.valdanor.kuaituantuan.data.service.CreateExclusiveCouponReq
import com.valdanor.kuaituantuan.data.service.CreateExclusiveCouponResp
import com.valdanor.kuaituantuan.data.service.GetSceneValueReq
import com.valdanor.kuaituantuan.data.service.KttGrayConfigItem
import com.valdanor.kuaituantuan.data.service.QueryActivityFeedsForPersonalCenterReq
import com.valdanor.kuaituantuan.data.service.QueryKttGrayConfigReq
import com.valdanor.kuaituantuan.data.service.QueryOrderDetailReq
import com.valdanor.kuaituantuan.data.service.SetSceneValueReq
import com.valdanor.kuaituantuan.data.service.TakeOverConvReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job

/**
 * Log tag used by every PLog.i call in this file.
 */
const val TAG = "ChatOrderActivityViewModel"

class ChatOrderActivityViewModel : ViewModel() {

    companion object {
        /**
         * Default page size and the test for more pages: a page that returns exactly 10 entries
         * sets hasMore to true, while 7 entries sets it to false.
         */
        const val PAGE_SIZE: Int = 10
    }

    // 线上订单页码
    var chatOrderPage: Int = 0

    // 商品列表页码
    var activityPage: Int = 0

    // 订单列表容器
    private var chatOrders: CopyOnWriteArrayList<ChatOrderItem> = CopyOnWriteArrayList()
    /**
     * Receives the same chatOrders list instance after each successful page, or null when a page
     * request fails or throws.
     */
    val chatOrderListLiveData: MutableLiveData<List<ChatOrderItem>> = MutableLiveData()

    // 是否可以下一次查询（当前次查询得到数量 = PAGE_SIZE）
    var chatOrderHasMore: Boolean = true
    /**
     * Posted only after a successful page, with the same value just stored in chatOrderHasMore.
     */
    var chatOrderHasMoreLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Null covers three cases: an unsuccessful response, a missing body and an exception.
     */
    val orderDetailLiveData: MutableLiveData<KttOrderItem?> = MutableLiveData<KttOrderItem?>()
    /**
     * Null when the request returns no result or an empty string.
     */
    val sceneValueLiveData: MutableLiveData<String?> = MutableLiveData<String?>()

    // 商品列表
    private var activityList: CopyOnWriteArrayList<KttActivityInfo> = CopyOnWriteArrayList()
    // 每次从第一页查询时递增，早于它发出的请求结果不再写入列表
    private val activityQueryGeneration = AtomicInteger(0)
    /**
     * Receives the accumulated activityList instance, or null on failure, so observers cannot tell
     * a failed load-more from a failed refresh.
     */
    val activityListLiveData: MutableLiveData<List<KttActivityInfo>?> = MutableLiveData()

    // 是否可以  下一次下拉查询（当前次查询得到数量 = PAGE_SIZE）
    var activityHasMore: Boolean = true
    var activityHasMoreLiveData = MutableLiveData<Boolean>()

    val exclusiveCouponLiveData = MutableLiveData<CreateExclusiveCouponResp?>()
    val exclusiveCouponErrorLiveData = MutableLiveData<String?>()
    /**
     * True while createExclusivePacket has a request in flight; its finally block resets it even
     * when the request throws.
     */
    var exclusivePacketSending = AtomicBoolean(false)
    val grayConfigLiveData = MutableLiveData<HashMap<String, KttGrayConfigItem>?>()
    val cmdMessageResultLiveData = MutableLiveData<CmdMessageResult>()
    val takeoverResultLiveData = MutableLiveData<Boolean>()

    /**
     * The three services are created on first use through RetrofitManager, and then reused for the
     * life of the ViewModel.
     */
    private val chatOrderService by lazy<KttPlatformApi> {
        RetrofitManager.getInstance().createService(KttPlatformApi::class.java)
    }

    private val groupBuyService by lazy<ActivityApi> {
        RetrofitManager.getInstance().createService(ActivityApi::class.java)
    }

    private val chatNetApi by lazy<KttChatApi> {
        RetrofitManager.getInstance().createService(KttChatApi::class.java)
    }

    fun queryOrderDetail(parentOrderSn: String) = viewModelScope.launch(Dispatchers.IO) {
        try {
            val response = chatOrderService.getOrderDetail(QueryOrderDetailReq(parentOrderSn)).awaitResponse()
            if (response != null && response.isSuccessful) {
                orderDetailLiveData.postValue(response.body())
            } else {
                orderDetailLiveData.postValue(null)
            }
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
            orderDetailLiveData.postValue(null)
        }
    }

    fun queryKttSceneValue(scene: Int?) = viewModelScope.launch(Dispatchers.IO) {
        val spaceKeyValueResp = chatOrderService.getSceneValue(GetSceneValueReq(scene)).awaitBody()
        val result = spaceKeyValueResp?.result
        // The null check comes first so that result is smart-cast, and TextUtils.isEmpty also maps
        // an empty string to null.
        if (result != null && !TextUtils.isEmpty(result)) {
            sceneValueLiveData.postValue(result)
        } else {
            sceneValueLiveData.postValue(null)
        }
    }

    /**
     * 下拉刷新 商品列表
     */
    fun refreshChatActivityList(keyword: String?) {
        // Page 1 clears the accumulated list and starts a new query generation.
        queryChatActivityList(1, keyword)
    }

    fun refreshChatOrderList(userType: Int, hostUserNo: String, visitorUserNo: String?) {
        queryChatOrderList(1, userType, hostUserNo, visitorUserNo)
    }

    /**
     * Each posted CmdMessageResult carries methodName, so one observer can tell apart results from
     * different commands.
     */
    fun sendCmdMessage(methodName: String, methodParam: String?, additionalParams: HashMap<String, Any>?) = viewModelScope.launch(Dispatchers.IO) {
        try {
            val response = chatNetApi.sendCmdMessage(CmdMessageReq(methodName = methodName, methodParam = methodParam, additionalParams = additionalParams)).awaitResponse()
            if (response != null && response.isSuccessful) {
                cmdMessageResultLiveData.postValue(CmdMessageResult(methodName = methodName, status = true, errorCode = null, errorMsg = null))
            } else {
                // On a non-successful response, the error code and message come from the response;
                // they stay null if the response itself is null.
                cmdMessageResultLiveData.postValue(CmdMessageResult(methodName = methodName, status = false, errorCode = response?.getErrorCode(), errorMsg = response?.getErrorMessage()))
            }
        } catch (e: Exception) {
            // An exception gives status false with no code or message, so it can't be told apart
            // from a null response.
            cmdMessageResultLiveData.postValue(CmdMessageResult(methodName = methodName, status = false, errorCode = null, errorMsg = null))
            PLog.i(TAG, e.message ?: "")
        }
    }

    fun setKttSceneValue(scene: Int, value: String) = viewModelScope.launch(Dispatchers.IO) {
        chatOrderService.setSceneValue(SetSceneValueReq(scene, value)).awaitResponse()?.let {
            if (it.isSuccessful) {
                // 设置成功后不更新界面
            }
        }
    }

    /**
     * Posts true only for a successful response; a thrown exception is not caught here.
     */
    fun takeoverMoveInBusyConv(convId: String) = viewModelScope.launch(Dispatchers.IO) {
        val response = chatNetApi.takeOverConv(TakeOverConvReq(convId)).awaitResponse()
        if (response != null && response.isSuccessful) {
            takeoverResultLiveData.postValue(true)
        } else {
            takeoverResultLiveData.postValue(false)
        }
    }

    fun createExclusivePacket(
        eventType: Int,
        couponAmount: Long,
        couponThreshold: Long?,
        couponPeriod: Int,
        userNoList: List<String>,
        isAutoSend: Boolean,
        userLimit: Int,
        sceneType: Int
    ) = viewModelScope.launch(Dispatchers.IO) {
        try {
            // Set inside the try, so the finally below clears it on every path.
            exclusivePacketSending.set(true)
            val response = chatOrderService.createExclusiveCoupon(
                CreateExclusiveCouponReq(
                    eventType = eventType,
                    couponAmount = couponAmount,
                    couponThreshold = couponThreshold,
                    couponPeriod = couponPeriod,
                    userNoList = userNoList,
                    isAutoSend = isAutoSend,
                    userLimit = userLimit,
                    sceneType = sceneType
                )
            ).awaitResponse()
            if (response != null && response.isSuccessful) {
                exclusiveCouponLiveData.postValue(response.body())
            } else {
                exclusiveCouponLiveData.postValue(null)
                // The error text is posted only for an unsuccessful response; the exception path
                // below posts the null coupon without any message.
                exclusiveCouponErrorLiveData.postValue(response?.getErrorMessage())
            }
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
            exclusiveCouponLiveData.postValue(null)
        } finally {
            exclusivePacketSending.set(false)
        }
    }

    /**
     * 上拉加载 商品列表
     */
    fun loadMoreChatActivityList(keyword: String?) {
        // activityPage advances only after a successful page, so a failed load-more retries the
        // same page: with activityPage at 2 this asks for 3, and if that fails the next call asks
        // for 3 again.
        queryChatActivityList(activityPage + 1, keyword)
    }

    fun loadNextChatOrderPage(userType: Int, hostUserNo: String, visitorUserNo: String?) {
        // Same rule as the product list: chatOrderPage starts at 0 and moves only on success.
        queryChatOrderList(chatOrderPage + 1, userType, hostUserNo, visitorUserNo)
    }

    /**
     * @param keyword 搜索关键字
     * @param queryType 查询类型，默认-1
     * @param pageSize 一页个数，默认为 PAGE_SIZE
     */
    fun queryChatActivityList(
        queryPage: Int,
        keyword: String?,
        queryType: Int = -1,
        pageSize: Int = PAGE_SIZE
    ): Job {
        // Captured before the coroutine starts. A refresh increments the counter and a load-more
        // reuses it. Example: refresh A gets 1 and refresh B gets 2, so when A's response arrives
        // 1 differs from 2 and it is dropped. A load-more started before B holds 1 and is dropped
        // too.
        val generation = if (queryPage == 1) activityQueryGeneration.incrementAndGet() else activityQueryGeneration.get()
        return viewModelScope.launch(Dispatchers.IO) {
        try {
            val response = groupBuyService.queryActivityFeedsForPersonalCenter(
                QueryActivityFeedsForPersonalCenterReq(
                    page_number = queryPage,
                    page_size = pageSize,
                    keyword = keyword,
                    query_type = queryType
                )
            ).awaitResponse()
            if (response != null && response.isSuccessful) {
                // A missing body counts as an empty page, so on page 1 it clears the list and sets
                // hasMore to false.
                val respActivityList: List<KttActivityInfo?> = response.body()?.activity_feeds ?: emptyList()
                val hasMoreActivities = ArrayList<KttActivityInfo>()
                respActivityList.forEach {
                    if (it != null) hasMoreActivities.add(it)
                }
                // Checked after the response is filtered and before any shared field is written.
                // The failure paths below skip this check, so a stale failure still posts null.
                if (generation != activityQueryGeneration.get()) return@launch
                if (queryPage == 1) activityList.clear()
                activityList.addAll(hasMoreActivities)
                activityPage = queryPage
                // Uses the raw count including null entries: 10 entries with one null gives
                // hasMore true, while only 9 items are added.
                activityHasMore = respActivityList.size == pageSize
                activityHasMoreLiveData.postValue(activityHasMore)
                // Posted after the hasMore flag, so an observer of the list can already read the
                // new activityHasMore.
                activityListLiveData.postValue(activityList)
            } else {
                activityListLiveData.postValue(null)
            }
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
            activityListLiveData.postValue(null)
        }
        }
    }

    /**
     * Has no generation guard, so overlapping requests write chatOrders in the order their
     * responses arrive.
     */
    private fun queryChatOrderList(
        queryPage: Int,
        userType: Int,
        hostUserNo: String,
        visitorUserNo: String?,
        pageSize: Int = PAGE_SIZE
    ) = viewModelScope.launch(Dispatchers.IO) {
        try {
            val response = chatOrderService.queryChatOrders(
                ChatOrderListReq(
                    pageNo = queryPage,
                    pageSize = pageSize,
                    userType = userType,
                    hostUserNo = hostUserNo,
                    visitorUserNo = visitorUserNo
                )
            ).awaitResponse()
            if (response != null && response.isSuccessful) {
                val respChatOrderList: List<ChatOrderItem?> = response.body()?.parentOrderList ?: emptyList()
                val hasMoreActivities = ArrayList<ChatOrderItem>()
                respChatOrderList.forEach {
                    if (it != null) hasMoreActivities.add(it)
                }
                // Clearing happens only after a successful page 1, so a failed refresh leaves the
                // old orders in place.
                if (queryPage == 1) chatOrders.clear()
                chatOrders.addAll(hasMoreActivities)
                chatOrderPage = queryPage
                // Like the product list, this compares the raw count including nulls with
                // pageSize.
                chatOrderHasMore = respChatOrderList.size == pageSize
                chatOrderHasMoreLiveData.postValue(chatOrderHasMore)
                chatOrderListLiveData.postValue(chatOrders)
            } else {
                chatOrderListLiveData.postValue(null)
            }
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
            chatOrderListLiveData.postValue(null)
        }
    }

    /**
     * Passes the arguments through unchanged; the result is a map from config key to
     * KttGrayConfigItem.
     */
    fun queryKttGrayConfig(
        queryType: Int,
        queryAll: Boolean?,
        keyList: List<String>?,
        activityNo: String?,
        userNo: String?
    ) = viewModelScope.launch(Dispatchers.IO) {
        try {
            val response = chatOrderService.queryGrayConfig(
                QueryKttGrayConfigReq(queryType, queryAll, keyList, activityNo, userNo)
            ).awaitResponse()
            if (response != null && response.isSuccessful) {
                // Posts null both when the body is missing and when its abResultMap is null.
                grayConfigLiveData.postValue(response.body()?.abResultMap)
            } else {
                grayConfigLiveData.postValue(null)
            }
        } catch (e: Exception) {
            PLog.i(TAG, e.message ?: "")
            grayConfigLiveData.postValue(null)
        }
    }
}
