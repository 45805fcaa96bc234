package com.valdanor.kuaituantuan.order.list

import android.util.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.OrderApi
import app.api2.ReceiverInfo
import app.api2.ShopQueryApi
import network.awaitBody
import network.awaitResponse
import com.valdanor.kuaituantuan.common.base.PageInfo
import com.valdanor.kuaituantuan.data.bean.KttOrderItem
import com.valdanor.kuaituantuan.data.ktt.enums.KttShippingStatusEnum
import com.valdanor.kuaituantuan.data.service.CancelGoodsInfo
import com.valdanor.kuaituantuan.data.service.CustomAddressItem
import com.valdanor.kuaituantuan.data.service.KttActivityItem
import com.valdanor.kuaituantuan.data.service.KttOrderListReq
import com.valdanor.kuaituantuan.data.service.KttOrderListResp
import com.valdanor.kuaituantuan.data.service.QueryRedPointInfoReq
import com.valdanor.kuaituantuan.data.service.QueryRedPointInfoResp
import com.valdanor.kuaituantuan.data.service.RegionsInfoResp
import com.valdanor.kuaituantuan.data.service.RemarkInfo
import com.valdanor.kuaituantuan.data.service.SiteInfo
import com.valdanor.kuaituantuan.data.service.SubscribeInfoResp
import com.valdanor.kuaituantuan.order.enums.KttActivityType
import com.valdanor.kuaituantuan.order.enums.KttOrderSubTypeEnum
import com.valdanor.kuaituantuan.order.enums.KttOrderTapEnum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds the paging state and LiveData for the order list, activity lists, site list and order
 * operations. Every network call runs in viewModelScope, so it is cancelled when the ViewModel is
 * cleared.
 */
class KttOrderViewModel : ViewModel() {
    /**
     * Page counters record the last page loaded for each list. 0 means nothing has been loaded
     * yet.
     */
    var currentPage = 0
    var allActivityPage = 0
    var selfPublishPage = 0
    var helpSalesPage = 0
    var siteQueryPage = 0
    val orderListLiveData: MutableLiveData<PageInfo<KttOrderListResp>> =
        MutableLiveData()
    val orderItemLiveData: MutableLiveData<Pair<Int, KttOrderItem?>> = MutableLiveData()
    private val activityIdMap = ArrayMap<String, Long>()
    private var allActivityList = mutableListOf<KttActivityItem>()
    var allActivityLiveData: MutableLiveData<List<KttActivityItem>?> = MutableLiveData()
    /**
     * The hasMore flags start true, so the first loadMoreActivity for each type requests page 1.
     */
    var hasMoreAll = true
    private var selfPublishActivityList = mutableListOf<KttActivityItem>()
    var selfPublishActivityLiveData: MutableLiveData<List<KttActivityItem>?> =
        MutableLiveData()
    var hasMoreSelfPublish = true
    private var ixviLinActivityList = mutableListOf<KttActivityItem>()
    var ixviLinActivityLiveData: MutableLiveData<List<KttActivityItem>?> =
        MutableLiveData()
    var hasMoreIxviLin = true
    val subscribeInfoLiveData: MutableLiveData<SubscribeInfoResp?> = MutableLiveData()
    val sceneValueLiveData: MutableLiveData<String?> = MutableLiveData()
    val operationResultLiveData: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()
    val messageLiveData: MutableLiveData<String?> = MutableLiveData()
    val siteOperationLiveData: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()
    private var siteInfoList = mutableListOf<SiteInfo>()
    val siteInfoLiveData: MutableLiveData<List<SiteInfo>?> = MutableLiveData()
    /**
     * siteInfoLoaded starts true, and each site query sets it from the size of the page returned.
     */
    var siteInfoLoaded = true
    var flagLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * The services are created lazily on first use, so no service is built until a request is
     * made.
     */
    private val kttOrderListService: OrderApi by lazy { KttOrderListServiceInit() }

    private val kttPersonalService: ShopQueryApi by lazy { KttPersonalServiceInit() }

    /**
     * loadMore asks for the page after currentPage with the same filters. Callers must pass the
     * same filters used by the preceding refresh, or pages from different queries get mixed.
     */
    fun loadMore(
        subType: KttOrderSubTypeEnum,
        keyword: String? = null,
        activityNo: String? = null,
        parentOrderSn: String? = null,
        startTime: String? = null,
        endTime: String? = null,
        keywordType: Int? = null,
        character: Int? = null,
        countOnly: Boolean? = null,
        noteType: Int? = null,
    ) {
        LogInfoHelperY.logInfo(TAG, "loadMore, subType:$subType")
        fetchOrders(
            subType = subType,
            queryPage = currentPage + 1,
            keyword = keyword,
            activityNo = activityNo,
            parentOrderSn = parentOrderSn,
            startTime = startTime,
            endTime = endTime,
            keywordType = keywordType,
            character = character,
            countOnly = countOnly,
            noteType = noteType
        )
    }
    /**
     * refresh always restarts the order list at page 1.
     */
    fun refresh(
        subType: KttOrderSubTypeEnum,
        keyword: String? = null,
        activityNo: String? = null,
        parentOrderSn: String? = null,
        startTime: String? = null,
        endTime: String? = null,
        keywordType: Int? = null,
        character: Int? = null,
        countOnly: Boolean? = null,
        noteType: Int? = null,
    ) {
        LogInfoHelperY.logInfo(TAG, "refresh, subType:$subType")
        fetchOrders(
            subType = subType,
            queryPage = 1,
            keyword = keyword,
            activityNo = activityNo,
            parentOrderSn = parentOrderSn,
            startTime = startTime,
            endTime = endTime,
            keywordType = keywordType,
            character = character,
            countOnly = countOnly,
            noteType = noteType
        )
    }

    private fun fetchOrders(
        subType: KttOrderSubTypeEnum,
        queryPage: Int,
        keyword: String? = null,
        activityNo: String? = null,
        parentOrderSn: String? = null,
        startTime: String? = null,
        endTime: String? = null,
        keywordType: Int? = null,
        character: Int? = null,
        countOnly: Boolean? = null,
        noteType: Int? = null,
    ) {
        // The two when-blocks cover disjoint subtypes, so at most one of shippingAggregateStatus
        // and orderStatus is non-null. Subtypes in neither block send both as null.
        val shippingAggregateStatus: Int? = when (subType) {
            KttOrderSubTypeEnum.WAITING_SHIP -> {
                KttShippingStatusEnum.TO_SHIP.code
            }

            KttOrderSubTypeEnum.PART_SHIP -> {
                KttShippingStatusEnum.PART_SHIP.code
            }

            KttOrderSubTypeEnum.ALREADY_SHIP -> {
                KttShippingStatusEnum.SHIP.code
            }

            KttOrderSubTypeEnum.ALREADY_RECEIPT -> {
                KttShippingStatusEnum.RECEIVED.code
            }

            KttOrderSubTypeEnum.WAITING_PICK_UP -> {
                KttShippingStatusEnum.TO_PICK.code
            }

            KttOrderSubTypeEnum.PART_PICK_UP -> {
                KttShippingStatusEnum.PART_PICK.code
            }

            KttOrderSubTypeEnum.ALREADY_PICK_UP -> {
                KttShippingStatusEnum.PICK.code
            }

            else -> null
        }
        val orderStatus: Int? = when (subType) {

            KttOrderSubTypeEnum.WAITING_REFUND -> {
                KttOrderTapEnum.TO_REFUND.code
            }

            KttOrderSubTypeEnum.ALREADY_REFUND -> {
                KttOrderTapEnum.REFUNDED.code
            }

            KttOrderSubTypeEnum.ALREADY_CANCEL -> {
                KttOrderTapEnum.CANCEL.code
            }
            KttOrderSubTypeEnum.GROUP_MEMBER_REMARK -> {
                KttOrderTapEnum.BUYER_REMARK.code
            }

            KttOrderSubTypeEnum.GROUP_HEADER_REMARK -> {
                KttOrderTapEnum.BUSINESS_REMARK.code
            }

            else -> null
        }
        queryKttOrder(
            queryPage = queryPage,
            keyword = keyword,
            status = orderStatus,
            activityNo = activityNo,
            parentOrderSn = parentOrderSn,
            startTime = startTime,
            endTime = endTime,
            keywordType = keywordType,
            shippingAggregateStatus = shippingAggregateStatus,
            character = character,
            countOnly = countOnly,
            noteType = noteType
        )
    }

    /**
     * 根据订单号查询订单信息
     * param orderSn
     */
     suspend fun queryKttOrderByOrderSn(orderSn: String): KttOrderItem? {
        LogInfoHelperY.logInfo(TAG, "queryKttOrderByOrderSn, orderSn:$orderSn")
        // queryCount 1 with an orderSn fetches at most one order. The result is null when there is
        // no body or no matching order.
        val resp = kttOrderListService.searchAllOrder(
            KttOrderListReq(
                queryPage = 1,
                queryCount = 1,
                orderSn = orderSn
            )
        ).awaitBody()
        return resp?.kttOrderList?.firstOrNull()
    }

    private fun queryKttOrder(
        queryPage: Int,
        keyword: String? = null,
        status: Int? = null,
        activityNo: String? = null,
        parentOrderSn: String? = null,
        startTime: String? = null,
        endTime: String? = null,
        keywordType: Int? = null,
        shippingAggregateStatus: Int? = null,
        character: Int? = null,
        countOnly: Boolean? = null,
        pageSize: Int = 10,// 每页条数
        noteType: Int? = null
    ): Job {
        // The request runs on the IO dispatcher, which is why results reach LiveData through
        // postValue rather than setValue.
        return viewModelScope.launch(Dispatchers.IO) {
            val resp = kttOrderListService.searchAllOrder(
                KttOrderListReq(
                    queryPage = queryPage,
                    queryCount = pageSize,
                    shippingAggregateStatus = shippingAggregateStatus,
                    keyword = keyword,
                    orderStatus = status,
                    activityNo = activityNo,
                    parentOrderSn = parentOrderSn,
                    startTime = startTime,
                    endTime = endTime,
                    keywordType = keywordType,
                    character = character,
                    countOnly = countOnly,
                    noteType = noteType,
                )
            ).awaitBody()
            // currentPage is set once the call returns, whether or not a body came back. The next
            // loadMore then asks for queryPage + 1.
            currentPage = queryPage
            orderListLiveData.postValue(
                PageInfo(
                    data = resp,
                    hasMore = resp?.let { it1 -> it1.queryCount >= it1.pageSize },
                    queryPage = resp?.queryPage
                )
            )
        }
    }

    fun loadMoreActivity(kttActivityType: KttActivityType) {
        // A page of 0 means this activity type has no more pages, and the check below then skips
        // the request. While more pages remain it is the last loaded page + 1, so the first call
        // after creation, with the page at 0, asks for page 1.
        val page = when (kttActivityType) {
            KttActivityType.ALL_THE_ACTIVITY -> {
                if (hasMoreAll) {
                    allActivityPage + 1
                } else {
                    0
                }
            }

            KttActivityType.SELF_PUBLISH_ACTIVITY -> {
                if (hasMoreSelfPublish) {
                    selfPublishPage + 1
                } else {
                    0
                }
            }

            KttActivityType.HELP_SALES_ACTIVITY -> {
                if (hasMoreIxviLin) {
                    helpSalesPage + 1
                } else {
                    0
                }
            }
        }
        if (page > 0) {
            queryKttActivity(queryPage = page, kttActivityType = kttActivityType)
        }
    }

    /**
     * refreshActivity restarts the given type at page 1, which also replaces its list in
     * queryKttActivity.
     */
    fun refreshActivity(kttActivityType: KttActivityType) {
        queryKttActivity(queryPage = 1, kttActivityType = kttActivityType)
    }

    private fun queryKttActivity(
        queryPage: Int = 1,
        kttActivityType: KttActivityType = KttActivityType.ALL_THE_ACTIVITY,
        pageSize: Int = 20,
    ): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val resp = kttOrderListService.queryKttActivities(
                KttCommonReq(
                    queryPage,
                    pageSize
                )
            ).awaitResponse()
            if (resp != null && resp.isSuccessful) {
                val data = resp.body()
                when (kttActivityType) {
                    KttActivityType.ALL_THE_ACTIVITY -> {
                        // Page 1 replaces the list and clears activityIdMap. Later pages append to
                        // it. Only the all-activities branch clears activityIdMap.
                        if (queryPage == 1) {
                            activityIdMap.clear()
                            allActivityPage = queryPage
                            allActivityList = data?.activityList?.toMutableList() ?: mutableListOf()
                        } else {
                            allActivityPage = queryPage
                            allActivityList.addAll(data?.activityList ?: listOf())
                        }
                        // A missing body or a missing hasMore flag counts as no more pages. That
                        // stops further loadMoreActivity calls until refreshActivity runs.
                        hasMoreAll = data?.hasMore?:false
                        allActivityLiveData.postValue(allActivityList)
                    }

                    KttActivityType.SELF_PUBLISH_ACTIVITY -> {
                        if (queryPage == 1) {
                            selfPublishPage = queryPage
                            selfPublishActivityList =
                                data?.activityList?.toMutableList() ?: mutableListOf()
                        } else {
                            selfPublishPage = queryPage
                            selfPublishActivityList.addAll(data?.activityList ?: listOf())
                        }
                        hasMoreSelfPublish = data?.hasMore?:false
                        selfPublishActivityLiveData.postValue(selfPublishActivityList)
                    }

                    KttActivityType.HELP_SALES_ACTIVITY -> {
                        if (queryPage == 1) {
                            helpSalesPage = queryPage
                            ixviLinActivityList =
                                data?.activityList?.toMutableList() ?: mutableListOf()
                        } else {
                            helpSalesPage = queryPage
                            ixviLinActivityList.addAll(data?.activityList ?: listOf())
                        }
                        hasMoreIxviLin = data?.hasMore?:false
                        ixviLinActivityLiveData.postValue(ixviLinActivityList)
                    }
                }

            } else {
                when (kttActivityType) {
                    KttActivityType.ALL_THE_ACTIVITY -> {
                        allActivityLiveData.postValue(null)
                    }

                    KttActivityType.SELF_PUBLISH_ACTIVITY -> {
                        selfPublishActivityLiveData.postValue(null)
                    }

                    KttActivityType.HELP_SALES_ACTIVITY -> {
                        ixviLinActivityLiveData.postValue(null)
                    }
                }
            }
        }
    }

    fun querySubscribeInfo(pageName: String?, action: Int?): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val resp = kttOrderListService.querySubscribeInfo(
                KttSubscribeRequest(
                    pageName = pageName,
                    reqSource = 3,
                    subscribeActionType = action
                )
            ).awaitResponse()
            if (resp != null && resp.isSuccessful) {
                val data = resp.body()
                subscribeInfoLiveData.postValue(data)
            } else {
                subscribeInfoLiveData.postValue(null)
            }
        }
    }

    fun queryKttSceneValue(scene: Int?): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val resp = kttOrderListService.queryKttSceneValue(
                KttQuerySceneValueRequest(
                    scene = scene
                )
            ).awaitResponse()
            if (resp != null && resp.isSuccessful) {
                val data = resp.body()
                // An empty or missing sceneValueList makes firstOrNull() return null, and
                // toString() on that null gives the text "null", not a null value. Only a failed
                // call posts a real null here.
                val sceneValueStr = data?.sceneValueList?.firstOrNull().toString()
                sceneValueLiveData.postValue(sceneValueStr)
            } else {
                sceneValueLiveData.postValue(null)
            }
        }
    }

    /**
     * getActivityId returns null when the activity number is not in activityIdMap, including right
     * after a page-1 load of all activities clears it.
     */
    fun getActivityId(activityNo: String): Long? = activityIdMap[activityNo]

    fun clearActivityIdMap() {
        activityIdMap.clear()
    }


    fun setKttSceneValue(scene: Int, value: String): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val resp =
                kttOrderListService.setKttSceneValue(
                    KttSetSceneValueRequest(
                        scene = scene,
                        sceneValue = value
                    )
                ).awaitResponse()
            if (resp != null && resp.isSuccessful) {
                val data = resp.body()
                // A message is posted only when mapToHint returns one for the error code, so a
                // success with no hint posts nothing. The first element of the pair is always
                // false in this method.
                KttCommBusinessCode.mapToHint(data?.errorCode)?.let {
                    operationResultLiveData.postValue( Pair(false, it))
                }
            } else {
                // A failed call or missing response always posts the generic unavailable text with
                // a false flag.
                operationResultLiveData.postValue( Pair(false, MayiLocale.getString(R.string.ktt_server_is_unavailable)))
            }
        }
    }


    fun cancelCurOrder(parentOrderSn: String?): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val resp = kttOrderListService.kttCancelOrder(KttOrderCancelReq(parentOrderSn))
                .awaitResponse()
            if (resp != null && resp.isSuccessful) {
                val data = resp.body()
                // A message is posted only when mapToHint yields a hint for the returned error
                // code. A failed call posts the generic unavailable text instead.
                KttCommBusinessCode.mapToHint(data?.errorCode)?.let {
                    messageLiveData.postValue(it)
                }
            }else{
                messageLiveData.postValue(MayiLocale.getString(R.string.ktt_server_is_unavailable))
            }
        }
    }

    fun cancelSubOrder(parentOrderSn: String?, cancelList: List<CancelGoodsInfo>?): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // The SKUs of every cancelled goods entry are flattened into one list. A null
            // cancelList sends a null subGoodsList.
            val cancelSkuList = cancelList?.flatMap { it.skus.toMutableList() }

            val resp =
                kttOrderListService.kttCancelSubOrder(
                    KttSubOrderCancelReq(
                        subGoodsList = cancelSkuList,
                        parentOrderSn = parentOrderSn
                    )
                ).awaitResponse()
            if (resp != null && resp.isSuccessful) {
                val data = resp.body()
                KttCommBusinessCode.mapToHint(data?.errorCode)?.let {
                    messageLiveData.postValue(it)
                }

            }else{
                messageLiveData.postValue(MayiLocale.getString(R.string.ktt_server_is_unavailable))
            }
        }
    }

    // modify_owner_remark
    fun modifyOwnerRemark(parentOrderSn: String?, remarkInfoList: List<RemarkInfo>?): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val resp = kttOrderListService.modifyOwnerRemark(
                KttModifyOwnerRemarkReq(
                    parentOrderSn,
                    remarkInfoList
                )
            ).awaitResponse()
            if (resp != null && resp.isSuccessful) {
                val data = resp.body()
                KttCommBusinessCode.mapToHint(data?.errorCode)?.let {
                    messageLiveData.postValue(it)
                }
            }else{
                messageLiveData.postValue(MayiLocale.getString(R.string.ktt_server_is_unavailable))
            }
        }
    }

    // querySiteInfo
    fun querySiteInfo(
        keyword: String? = null,
        collectionActivityNo: String? = null,
        ixviLinActivityNo: String? = null,
        queryAllIxviLinSite: Boolean? = null,
    ) {
        // A new site search starts at page 1, which replaces the accumulated list.
        querySiteInfoPage(
            1,
            keyword,
            collectionActivityNo,
            ixviLinActivityNo,
            queryAllIxviLinSite
        )
    }

    // querySiteInfoNextPage
    fun querySiteInfoNextPage(
        keyword: String? = null,
        collectionActivityNo: String? = null,
        ixviLinActivityNo: String? = null,
        queryAllIxviLinSite: Boolean? = null,
    ) {
        // The next page is siteQueryPage + 1, so the filters should match the previous call.
        querySiteInfoPage(
            siteQueryPage + 1,
            keyword,
            collectionActivityNo,
            ixviLinActivityNo,
            queryAllIxviLinSite
        )
    }

    private fun querySiteInfoPage(
        queryPage: Int,
        keyword: String? = null,
        collectionActivityNo: String? = null,
        ixviLinActivityNo: String? = null,
        queryAllIxviLinSite: Boolean? = null,
        pageSize: Int = 10, // 每页条数
    ): Job {
        return viewModelScope.launch(Dispatchers.IO) {
          val resp = kttOrderListService.querySiteInfo(
                KttSiteListReq(
                    keyword = keyword,
                    collectionActivityNo = collectionActivityNo,
                    ixviLinActivityNo = ixviLinActivityNo,
                    queryAllIxviLinSite = queryAllIxviLinSite,
                    queryPage = queryPage,
                    queryCount = pageSize
                )
            ).awaitBody()
            // Page 1 replaces the accumulated site list, and any later page appends to it. The
            // posted list is that accumulated list, so it holds every page loaded since the last
            // page-1 query.
            if (queryPage == 1) {
                siteInfoList = resp?.siteInfo?.toMutableList() ?: mutableListOf()
            } else {
                siteInfoList.addAll(resp?.siteInfo ?: listOf())
            }
            // siteInfoLoaded is true only when this page came back full. With pageSize 10, a page
            // of 10 sites gives true and a page of 4 gives false. A missing body counts as 0
            // sites, so it gives false.
            siteInfoLoaded = resp?.siteInfo.let { it2 -> it2?.size ?: 0 } >= pageSize
            // siteQueryPage advances even when the body is null, so querySiteInfoNextPage moves
            // past this page either way.
            siteQueryPage = queryPage
            siteInfoLiveData.postValue(siteInfoList)
        }
    }


    // modify_receiver_address
    fun modifyReceiverAddress(
        receiverName: String? = null,
        receiverMobile: String? = null,
        receiverAddressProvinceId: Int? = null,
        receiverAddressProvince: String? = null,
        receiverAddressCityId: Int? = null,
        receiverAddressCity: String? = null,
        receiverAddressDistrictId: Int? = null,
        receiverAddressDistrict: String? = null,
        receiverAddressDetail: String? = null,
        activityNo: String? = null,
        parentOrderSn: String? = null,
        customList: List<CustomAddressItem>? = null,
        selfDefinedAddress: Boolean? = null,
    ): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val modifyResp = kttOrderListService.kttModifyReceiverAddress(
                KttModifyReceiverAddressReq(
                    parentOrderSn,
                    receiverName,
                    receiverMobile,
                    receiverAddressProvinceId,
                    receiverAddressProvince,
                    receiverAddressCityId,
                    receiverAddressCity,
                    receiverAddressDistrictId,
                    receiverAddressDistrict,
                    receiverAddressDetail,
                    activityNo = activityNo,
                    customList = customList,
                    selfDefinedAddress = selfDefinedAddress
                )
            ).awaitResponse()
            if (modifyResp != null && modifyResp.isSuccessful) {
                val data = modifyResp.body()
                KttCommBusinessCode.mapToHint(data?.errorCode)?.let {
                    messageLiveData.postValue(it)
                }
            }else{
                messageLiveData.postValue(MayiLocale.getString(R.string.ktt_server_is_unavailable))
            }
        }
    }

    fun queryRegions(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val regionsInfoResp =
                kttOrderListService.queryRegions().awaitResponse()
            if (regionsInfoResp != null && regionsInfoResp.isSuccessful) {
                val data = regionsInfoResp.body()
                // A null body from a successful call also posts null, so observers cannot tell it
                // apart from a failure.
                regionsInfoLiveData.postValue(data)
            }else{
                regionsInfoLiveData.postValue(null)
            }
        }
     }


    // 查询红点信息
    fun queryRedPointInfo(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val resp = kttPersonalService.queryRedPointInfo(
                QueryRedPointInfoReq(
                    redPointKeyList = mutableListOf(1002)
                )
            ).awaitResponse()
            if (resp != null && resp.isSuccessful) {
                val data = resp.body()
                redPointInfoLiveData.postValue(data)
            }else{
                redPointInfoLiveData.postValue(null)
            }
        }
    }

    /**
     * 修改站点信息
     */
    fun updateSiteInfo(parentOrderSn: String?, siteNo: String?): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val resp = kttOrderListService.updateSiteInfo(
                KttUpdateSiteInfoReq(
                    siteNo = siteNo,
                    parentOrderSn = parentOrderSn
                )
            ).awaitResponse()
            if (resp != null && resp.isSuccessful) {
                val data = resp.body()
                KttCommBusinessCode.mapToHint(data?.errorCode)?.let {
                    // As in setKttSceneValue, only a mapped hint or a failed call posts, and the
                    // flag is always false.
                    siteOperationLiveData.postValue(Pair(false, it))
                }
            }else{
                siteOperationLiveData.postValue(Pair(false, MayiLocale.getString(R.string.ktt_server_is_unavailable)))
            }
        }
    }

    /**
     *refreshKttOrderItem
     */
    fun refreshKttOrderItem(parentOrderSn: String?): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // The index is read from the current value before the request, so the refreshed item
            // is posted back at the same position. It is -1 when nothing has been posted yet.
            val index = orderItemLiveData.value?.first?:-1
            val resp = kttOrderListService.searchAllOrder(
                KttOrderListReq(
                    queryPage = 1,
                    queryCount = 1,
                    parentOrderSn = parentOrderSn
                )
            ).awaitResponse()
            if (resp != null && resp.isSuccessful) {
                val data = resp.body()
                // Only a successful response posts here. A failed call leaves orderItemLiveData
                // unchanged. A response that finds no order posts the index with a null item.
                orderItemLiveData.postValue(Pair(index, data?.kttOrderList?.firstOrNull()))
            }
        }
    }

    val sceneLiveData: MutableLiveData<ReceiverInfo> = MutableLiveData()
    fun queryReceiverInfo(parentOrderSn: String): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // Nothing is posted when the body is null, so observers keep the previous
            // ReceiverInfo.
            kttOrderListService.queryReceiverInfo(parentOrderSn).awaitBody()?.let {
                sceneLiveData.postValue(it)
            }
        }
    }

    val cancelResultLiveData: MutableLiveData<Pair<Boolean, String?>?> = MutableLiveData()

    val updateResultLiveData: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()

    val refreshResultLiveData: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()

    val regionsInfoLiveData: MutableLiveData<RegionsInfoResp?> = MutableLiveData()

    /**
     * 小红点
     */
    val redPointInfoLiveData: MutableLiveData<QueryRedPointInfoResp?> = MutableLiveData()

    companion object {
        private const val TAG = "KttOrderViewModel"
    }
}
