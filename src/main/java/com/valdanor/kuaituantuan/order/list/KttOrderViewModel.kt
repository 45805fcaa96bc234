/*
 * Backs a paged order list screen and its side panels: page counters, has-more flags, accumulated
 * activity and site lists, and many LiveData outputs that observers read. Public methods are thin
 * entry points. Each one turns its arguments into a page number or status codes, launches a
 * coroutine in viewModelScope and hands off to a helper. Within this class the page counters and
 * has-more flags are only read, never written, so other code must keep them current for the
 * next-page arithmetic to be right. Most launchers return their Job so callers can cancel or join
 * it. The two that run on Dispatchers.IO publish with postValue.
 */
package com.valdanor.kuaituantuan.order.list

import android.util.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.ReceiverInfo
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse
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

class KttOrderViewModel : ViewModel() {
    /**
     * loadMore requests currentPage + 1. Starting at 0 means a loadMore before any page is
     * recorded asks for page 1, the same page refresh asks for.
     */
    var currentPage = 0
    /**
     * Each activity tab keeps its own counter. helpSalesPage pairs with hasMoreIxviLin, not with a
     * flag of a similar name.
     */
    var allActivityPage = 0
    var selfPublishPage = 0
    var helpSalesPage = 0
    /**
     * Read only by querySiteInfoNextPage. querySiteInfo always asks for page 1 regardless of this
     * value.
     */
    var siteQueryPage = 0
    val orderListLiveData: MutableLiveData<PageInfo<KttOrderListResp>> =
        MutableLiveData()
    val orderItemLiveData: MutableLiveData<Pair<Int, KttOrderItem?>> = MutableLiveData()
    /**
     * Looked up by activity number through getActivityId, which returns null for an unknown key.
     * clearActivityIdMap is the only method here that empties it.
     */
    internal val activityIdMap = ArrayMap<String, Long>()
    internal var allActivityList = mutableListOf<KttActivityItem>()
    var allActivityLiveData: MutableLiveData<List<KttActivityItem>?> = MutableLiveData()
    /**
     * While false, loadMoreActivity computes page 0 for the all-activity tab and sends no request.
     * It starts true so the first load is never blocked.
     */
    var hasMoreAll = true
    internal var selfPublishActivityList = mutableListOf<KttActivityItem>()
    var selfPublishActivityLiveData: MutableLiveData<List<KttActivityItem>?> =
        MutableLiveData()
    var hasMoreSelfPublish = true
    internal var ixviLinActivityList = mutableListOf<KttActivityItem>()
    var ixviLinActivityLiveData: MutableLiveData<List<KttActivityItem>?> =
        MutableLiveData()
    /**
     * Gates the HELP_SALES_ACTIVITY branch of loadMoreActivity.
     */
    var hasMoreIxviLin = true
    val subscribeInfoLiveData: MutableLiveData<SubscribeInfoResp?> = MutableLiveData()
    val sceneValueLiveData: MutableLiveData<String?> = MutableLiveData()
    val operationResultLiveData: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()
    val messageLiveData: MutableLiveData<String?> = MutableLiveData()
    val siteOperationLiveData: MutableLiveData<Pair<Boolean, String?>> = MutableLiveData()
    internal var siteInfoList = mutableListOf<SiteInfo>()
    val siteInfoLiveData: MutableLiveData<List<SiteInfo>?> = MutableLiveData()
    var siteInfoLoaded = true
    var flagLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Sends the same filters as refresh and only changes the page, for example currentPage 3 gives
     * page 4. Nothing is remembered between calls, so callers must repeat the filters used for the
     * refresh they are extending.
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
     * Always requests page 1 and ignores currentPage.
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

    /**
     * Every subType lands in at most one of the two when blocks below. A request therefore carries
     * either a shipping code or an order status, never both. A subType in neither block sends both
     * as null.
     */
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
        // Example: PART_PICK_UP gives shippingAggregateStatus =
        // KttShippingStatusEnum.PART_PICK.code, and orderStatus stays null.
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
        // The remark subtypes are sent as an order status, not as a shipping code, just like the
        // refund and cancel tabs.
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
        // This launch is not returned and nothing here cancels an earlier one. A refresh issued
        // while a loadMore is still running does not stop it.
        viewModelScope.launch {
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
    }

    /**
     * 根据订单号查询订单信息
     * param orderSn
     */
     suspend fun queryKttOrderByOrderSn(orderSn: String): KttOrderItem? {
        LogInfoHelperY.logInfo(TAG, "queryKttOrderByOrderSn, orderSn:$orderSn")
        // Asks for a single row (pageNo 1, pageSize 1) filtered by order number. The result is the
        // first match, or null when the body or its list is missing or the list is empty. It is a
        // suspend call that posts to no LiveData, so the caller supplies the coroutine and uses
        // the return value.
        val resp = kttOrderListService.searchAllOrder(
            KttOrderListReq(
                pageNo = 1,
                pageSize = 1,
                parentOrderSn = orderSn
            )
        ).awaitBody()
        return resp?.kttOrderList?.firstOrNull()
    }

    /**
     * The when has no else and covers every KttActivityType, so a new type needs its own branch
     * here. Example: selfPublishPage 2 with hasMoreSelfPublish true asks for page 3 of
     * ACTIVITY_PAGE_SIZE items.
     */
    fun loadMoreActivity(kttActivityType: KttActivityType) {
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
        // Page 0 marks an exhausted tab, so no coroutine is launched at all.
        if (page > 0) {
            viewModelScope.launch { queryKttActivity(kttActivityType, page, ACTIVITY_PAGE_SIZE) }
        }
    }

    /**
     * Ignores the has-more flags, so this is the only shown way to load a tab again after it was
     * marked exhausted.
     */
    fun refreshActivity(kttActivityType: KttActivityType) {
        viewModelScope.launch { queryKttActivity(kttActivityType, 1, ACTIVITY_PAGE_SIZE) }
    }

    fun querySubscribeInfo(pageName: String?, action: Int?): Job {
        return viewModelScope.launch {
            // A null page name is sent as an empty string, while a null action passes through
            // unchanged.
            querySubscribeInfoBody(pageName ?: "", action)
        }
    }

    fun queryKttSceneValue(scene: Int?): Job {
        return viewModelScope.launch {
            queryKttSceneValueBody(scene)
        }
    }

    /**
     * Reads activityIdMap only and never fetches.
     */
    fun getActivityId(activityNo: String): Long? = activityIdMap[activityNo]

    fun clearActivityIdMap() {
        activityIdMap.clear()
    }


    fun setKttSceneValue(scene: Int, value: String): Job {
        return viewModelScope.launch {
            setKttSceneValueBody(scene, value)
        }
    }

    /**
     * The order-level calls below need an order number; with none they do nothing.
     */
    fun cancelCurOrder(parentOrderSn: String?): Job {
        return viewModelScope.launch {
            parentOrderSn?.let { cancelCurOrderBody(it) }
        }
    }

    /**
     * A null goods list becomes an empty list, but a null order number skips the call entirely.
     */
    fun cancelSubOrder(parentOrderSn: String?, cancelList: List<CancelGoodsInfo>?): Job {
        return viewModelScope.launch {
            parentOrderSn?.let { cancelSubOrderBody(it, cancelList ?: emptyList()) }
        }
    }

    // modify_owner_remark
    fun modifyOwnerRemark(parentOrderSn: String?, remarkInfoList: List<RemarkInfo>?): Job {
        // As with cancelSubOrder, a null remark list is sent as empty and a null order number does
        // nothing.
        return viewModelScope.launch {
            parentOrderSn?.let { modifyOwnerRemarkBody(it, remarkInfoList ?: emptyList()) }
        }
    }

    // querySiteInfo
    fun querySiteInfo(
        keyword: String? = null,
        collectionActivityNo: String? = null,
        ixviLinActivityNo: String? = null,
        queryAllIxviLinSite: Boolean? = null,
    ): Job {
        // Always page 1, which fits starting a new keyword or activity search.
        return viewModelScope.launch {
            querySiteInfoBody(keyword, collectionActivityNo, ixviLinActivityNo, queryAllIxviLinSite, 1)
        }
    }

    // querySiteInfoNextPage
    fun querySiteInfoNextPage(
        keyword: String? = null,
        collectionActivityNo: String? = null,
        ixviLinActivityNo: String? = null,
        queryAllIxviLinSite: Boolean? = null,
    ): Job {
        return viewModelScope.launch {
            // Uses siteQueryPage + 1, so with the counter still at 0 this also asks for page 1.
            querySiteInfoBody(keyword, collectionActivityNo, ixviLinActivityNo, queryAllIxviLinSite, siteQueryPage + 1)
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
        return viewModelScope.launch {
            // All thirteen values are passed by position, so their order must match the helper's
            // parameter order. Unlike the cancel calls, no argument is checked for null here, not
            // even parentOrderSn.
            modifyReceiverAddressBody(
                receiverName,
                receiverMobile,
                receiverAddressProvinceId,
                receiverAddressProvince,
                receiverAddressCityId,
                receiverAddressCity,
                receiverAddressDistrictId,
                receiverAddressDistrict,
                receiverAddressDetail,
                activityNo,
                parentOrderSn,
                customList,
                selfDefinedAddress
            )
        }
    }

    fun queryRegions(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // regionsInfoLiveData is declared further down, but property initializers run at
            // construction, before any method can be called. A null response or a non-2xx status
            // posts null, so observers read null as failure. A successful response with no body
            // also posts null.
            val regionsInfoResp =
                kttOrderListService.queryRegions().awaitResponse()
            if (regionsInfoResp != null && regionsInfoResp.isSuccessful) {
                val data = regionsInfoResp.body()
                regionsInfoLiveData.postValue(data)
            }else{
                regionsInfoLiveData.postValue(null)
            }
        }
     }


    // 查询红点信息
    fun queryRedPointInfo(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // Requests red point data for one fixed menu id. Failure is reported the same way as
            // in queryRegions, by posting null.
            val resp = kttPersonalService.queryRedPointInfo(
                QueryRedPointInfoReq(
                    menuIdList = mutableListOf(1002)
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
        return viewModelScope.launch {
            // Both the order number and the site number are required. If either is null the
            // coroutine ends without a request.
            if (parentOrderSn != null && siteNo != null) {
                updateSiteInfoBody(parentOrderSn, siteNo)
            }
        }
    }

    /**
     *refreshKttOrderItem
     */
    fun refreshKttOrderItem(parentOrderSn: String?): Job {
        return viewModelScope.launch {
            // Only runs with an order number present.
            parentOrderSn?.let { refreshKttOrderItemBody(it) }
        }
    }

    val sceneLiveData: MutableLiveData<ReceiverInfo?> = MutableLiveData()
    /**
     * Unlike the other order-level launchers, this one takes a non-null order number, so no null
     * check is needed before the helper.
     */
    fun queryReceiverInfo(parentOrderSn: String): Job {
        return viewModelScope.launch {
            queryReceiverInfoBody(parentOrderSn)
        }
    }

    /**
     * The pair itself is nullable, so observers must handle null as well as the Boolean and
     * message.
     */
    val cancelResultLiveData: MutableLiveData<Pair<Boolean, String?>?> = MutableLiveData()

    val updateResultLiveData: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()

    val refreshResultLiveData: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()

    val regionsInfoLiveData: MutableLiveData<RegionsInfoResp?> = MutableLiveData()

    /**
     * 小红点
     */
    val redPointInfoLiveData: MutableLiveData<QueryRedPointInfoResp?> = MutableLiveData()

    /**
     * TAG labels every log line from this class. ACTIVITY_PAGE_SIZE is used by both
     * loadMoreActivity and refreshActivity, so every tab's pages have the same size.
     */
    companion object {
        private const val TAG = "KttOrderViewModel"

        private const val ACTIVITY_PAGE_SIZE = 20
    }
}
