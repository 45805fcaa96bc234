/*
 * Loads paged order summaries from the server into one shared list and publishes it through
 * LiveData. `search` and `loadMore` both go through `searchMore`, then `searchOrderList` and
 * `queryOrderList`. `queryOrderList` picks one of four endpoints from the list type and
 * `refundMode`, and `OrderSummaryConverter` turns the server's orders into `OrderSummaryEntity`.
 * `orderList`, `curPage` and `hasMore` are shared between those calls: a page 1 request replaces
 * the list, and later pages append to it. The seller close, buyer close and mark calls each send
 * one request and then re-fetch that single order, posting it to `orderItemLiveData`.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.order.enums.AlbumOrderStatusEnum
import com.valdanor.kuaituantuan.order.enums.OrderListType
import com.valdanor.kuaituantuan.order.list.request.OrderItemRequest
import com.valdanor.kuaituantuan.order.list.request.OrderListRequest
import com.valdanor.kuaituantuan.order.model.OrderSummaryEntity

import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumOrderListViewModel : ViewModel() {
    /**
     * Created lazily on first use, so the first call that needs it builds it on whichever thread
     * is running, often an IO thread.
     */
    private val orderListService: OrderListApi by lazy {
        RetrofitManager.getInstance().createService(OrderListApi::class.java)
    }

    /**
     * 为true时查询退款单列表
     */
    var refundMode = false

    /**
     * 当前页
     */
    var curPage = 0

    /**
     * 表明是否正在加载数据
     */
    var loading = false

    /**
     * 表明是否有更多数据，在该次网络请求成功后，该次变更是生效的
     */
    var hasMore = true

    /**
     * Holds the same value as `hasMore`, and is set after each successful page.
     */
    val hasMoreLiveData = MutableLiveData<Boolean>()

    /**
     * Holds every page loaded so far. This same list object is assigned to `orderListLiveData`, so
     * later appends and `updateOrderSummary` replacements change what observers already hold.
     */
    private var orderList = mutableListOf<OrderSummaryEntity>()

    /**
     * Set to null when a page load throws, which signals failure to observers.
     */
    val orderListLiveData = MutableLiveData<List<OrderSummaryEntity>?>()
    /**
     * In this class the first value is always 0 and the second is the index of the entry replaced
     * by `updateOrderSummary`.
     */
    val pageLiveData: MutableLiveData<Pair<Int, Int>> = MutableLiveData()

    /**
     * Receives the single re-fetched order from `refreshOrderItemInfo`.
     */
    val orderItemLiveData = MutableLiveData<OrderSummaryEntity>()

    /**
     * Runs on `viewModelScope`, so the list and LiveData updates happen on the main thread, while
     * the network work moves to IO inside the query helpers. `curPage` and `hasMore` change only
     * on success, so after a failed `loadMore` the same page is requested again.
     */
    private fun searchMore(orderListType: OrderListType, queryPage: Int, orderStatus: Int?, keyword: String? = null, keywordType: Int? = null, startTime: String? = null, endTime: String? = null) = viewModelScope.launch {
        try {
            PLog.i(
                TAG,
                "queryPage : $queryPage  orderStatus : $orderStatus  keyword : $keyword  keywordType : $keywordType"
            )
            val list =
                searchOrderList(orderListType, queryPage, orderStatus, keyword, keywordType, startTime, endTime)
            // The list is cleared only after the new first page has arrived, so a failed refresh
            // leaves the old entries in place.
            if (queryPage == 1) {
                orderList.clear()
            }
            orderList.addAll(list)
            curPage = queryPage
            // 不足一页（10条）时认为没有更多数据
            hasMore = list.size >= 10
            PLog.i(TAG, "searchMore : queryPage = $queryPage hasMore = $hasMore")
            hasMoreLiveData.value = hasMore
            orderListLiveData.value = orderList
        } catch (e: Exception) {
            PLog.e(
                TAG,
                e
            )
            // `curPage` and `hasMore` are left unchanged here.
            orderListLiveData.value = null
        }
    }

    /**
     * Requests the page after `curPage`. Example: when `curPage` is 0 (the start value) this asks
     * for page 1, and when it is 3 it asks for page 4.
     */
    fun loadMore(orderListType: OrderListType, keyword: String? = null, keywordType: Int? = null, startTime: String? = null, endTime: String? = null, albumOrderStatus: AlbumOrderStatusEnum) {
        PLog.i(TAG, "curPage : $curPage")
        searchMore(orderListType, curPage + 1, albumOrderStatus.code, keyword, keywordType, startTime, endTime)
    }

    /**
     * Always asks for page 1, which replaces the whole list on success and resets paging.
     */
    fun search(orderListType: OrderListType, keyword: String? = null, keywordType: Int? = null, startTime: String? = null, endTime: String? = null, albumOrderStatus: AlbumOrderStatusEnum) {
        searchMore(orderListType, 1, albumOrderStatus.code, keyword, keywordType, startTime, endTime)
    }

    /**
     * Matches on `orderNum` with `==` and replaces only the first hit; if nothing matches, nothing
     * happens. It uses `setValue`, so it has to be called on the main thread.
     */
    fun updateOrderSummary(orderSummary: OrderSummaryEntity) {
        val oldIndex = orderList.indexOfFirst { it.orderNum == orderSummary.orderNum }
        if (oldIndex < 0) return
        orderList[oldIndex] = orderSummary
        pageLiveData.value = Pair(0, oldIndex)
    }

    /**
     * The default page size of 10 is the same number `searchMore` uses to decide `hasMore`.
     */
    private suspend fun searchOrderList(
        orderListType: OrderListType,
        pageNum: Int,
        status: Int? = null,
        keyword: String? = null,
        keywordType: Int? = null,
        startTime: String? = null,
        endTime: String? = null,
        pageSize: Int = 10
    ) = withContext(Dispatchers.IO) {
        queryOrderList(
            orderListType,
            pageNum,
            status,
            keyword,
            keywordType,
            startTime,
            endTime,
            pageSize
        )
    }

    /**
     * Returns null without sending a request when the order has no number. Otherwise it re-fetches
     * the order whatever the close response was, then returns that response.
     */
    suspend fun sellerClose(
        orderListType: OrderListType,
        orderSummary: OrderSummaryEntity
    ) = withContext(Dispatchers.IO) {
        val orderNum = orderSummary.orderNum ?: return@withContext null
        val result = orderListService.sellerClose(OrderItemRequest(orderNum)).awaitResponse()
        refreshOrderItemInfo(orderListType, orderSummary)
        return@withContext result
    }

    /**
     * Same flow as `sellerClose`, but uses the buyer close endpoint.
     */
    suspend fun buyerClose(
        orderListType: OrderListType,
        orderSummary: OrderSummaryEntity
    ) = withContext(Dispatchers.IO) {
        val orderNum = orderSummary.orderNum ?: return@withContext null
        val result = orderListService.buyerClose(OrderItemRequest(orderNum)).awaitResponse()
        refreshOrderItemInfo(orderListType, orderSummary)
        return@withContext result
    }

    /**
     * The mark response body is discarded, and the function returns whatever
     * `refreshOrderItemInfo` returns, which is null when nothing was re-fetched.
     */
    suspend fun markRay(orderListType: OrderListType, orderSummary: OrderSummaryEntity) =
        withContext(Dispatchers.IO) {
            val orderNum = orderSummary.orderNum ?: return@withContext null
            orderListService.markPay(OrderItemRequest(orderNum)).awaitBody()
            refreshOrderItemInfo(orderListType, orderSummary)
        }

    /**
     * Works like `searchMore`, but sends no keyword, keyword type or time filters, and it also
     * clears `loading`, though only on success.
     */
    private fun loadMore(orderListType: OrderListType, queryPage: Int, orderStatus: Int?) = viewModelScope.launch {
        try {
            val list = queryOrderList(orderListType, queryPage, orderStatus)
            if (queryPage == 1) {
                orderList.clear()
            }
            orderList.addAll(list)
            curPage = queryPage
            hasMore = list.size >= 10
            loading = false
            hasMoreLiveData.value = hasMore
            orderListLiveData.value = orderList
        } catch (e: Exception) {
            PLog.e(
                TAG,
                e
            )
            orderListLiveData.value = null
        }
    }

    /**
     * `refundMode` is read at call time. Refund queries send only the page number and page size,
     * so the status, keyword and time filters are dropped. Every type other than `SALES` goes to
     * the purchase endpoints.
     */
    private suspend fun queryOrderList(
        orderListType: OrderListType,
        pageNum: Int,
        status: Int? = null,
        keyword: String? = null,
        keywordType: Int? = null,
        startTime: String? = null,
        endTime: String? = null,
        pageSize: Int = 10
    ) = withContext(Dispatchers.IO) {
        if (orderListType == OrderListType.SALES) {
            if (refundMode) {
                querySalesRefundOrderList(pageNum, pageSize)
            } else {
                querySalesOrderList(
                    pageNum,
                    status,
                    pageSize,
                    keyword,
                    keywordType,
                    startTime,
                    endTime
                )
            }
        } else {
            if (refundMode) {
                queryPurchaseRefundOrderList(pageNum, pageSize)
            } else {
                queryPurchaseOrderList(
                    pageNum,
                    status,
                    pageSize,
                    keyword,
                    keywordType,
                    startTime,
                    endTime
                )
            }
        }
    }

    /**
     * A call counts as successful when there is a response, the HTTP status is successful, and the
     * body's `success` is not false. A missing body or a null `success` therefore passes, and a
     * missing order list gives an empty page. One `serverTime` is passed in for every order on the
     * page.
     */
    private suspend fun querySalesOrderList(
        pageNum: Int,
        status: Int? = null,
        pageSize: Int = 10,
        keyword: String? = null,
        keywordType: Int? = null,
        startTime: String? = null,
        endTime: String? = null,
    ): List<OrderSummaryEntity> {
        val response = orderListService.querySalesOrderList(
            OrderListRequest(
                pageNum,
                pageSize,
                status,
                keyword,
                keywordType,
                startTime,
                endTime
            )
        ).awaitResponse()
        if (response != null && response.isSuccessful && response.body()?.success != false) {
            val serverTime = response.body()?.serverTime
            return response.body()?.orderList?.map {
                OrderSummaryConverter.convertSalesOrder(it, serverTime)
            } ?: listOf()
        } else {
            // The exception thrown here is caught by `searchMore`, which turns it into a null list
            // value.
            throw Exception(response?.message() ?: "local error")
        }
    }

    /**
     * Same success check as the sales list. Refund orders are converted with the `SALES` type and
     * no server time.
     */
    private suspend fun querySalesRefundOrderList(
        pageNum: Int,
        pageSize: Int = 10
    ): List<OrderSummaryEntity> {
        val response = orderListService.querySalesRefundOrderList(
            OrderListRequest(
                pageNum,
                pageSize
            )
        ).awaitResponse()
        if (response != null && response.isSuccessful && response.body()?.success != false) {
            return response.body()?.orderList?.map {
                OrderSummaryConverter.convertRefundOrder(OrderListType.SALES, it)
            } ?: listOf()
        } else {
            throw Exception(response?.message() ?: "local error")
        }
    }

    /**
     * Fetches a single sales order by number. Its result carries both the order and `serverTime`.
     */
    private suspend fun querySalesOrderInfo(orderNum: String) =
        orderListService.querySalesOrderInfo(OrderItemRequest(orderNum)).awaitBody()

    /**
     * Mirrors `querySalesRefundOrderList`, but tags the converted orders as `PURCHASE`.
     */
    private suspend fun queryPurchaseRefundOrderList(
        pageNum: Int,
        pageSize: Int = 10
    ): List<OrderSummaryEntity> {
        val response = orderListService.queryPurchaseRefundOrderList(
            OrderListRequest(
                pageNum,
                pageSize
            )
        ).awaitResponse()
        if (response != null && response.isSuccessful && response.body()?.success != false) {
            return response.body()?.orderList?.map {
                OrderSummaryConverter.convertRefundOrder(OrderListType.PURCHASE, it)
            } ?: listOf()
        } else {
            throw Exception(response?.message() ?: "local error")
        }
    }

    /**
     * Same success rules as `querySalesOrderList`, but the orders go through the purchase
     * converter.
     */
    private suspend fun queryPurchaseOrderList(
        pageNum: Int,
        status: Int? = null,
        pageSize: Int = 10,
        keyword: String? = null,
        keywordType: Int? = null,
        startTime: String? = null,
        endTime: String? = null
    ): List<OrderSummaryEntity> {
        val response = orderListService.queryPurchaseOrderList(
            OrderListRequest(
                pageNum,
                pageSize,
                status,
                keyword,
                keywordType,
                startTime,
                endTime
            )
        ).awaitResponse()
        if (response != null && response.isSuccessful && response.body()?.success != false) {
            val serverTime = response.body()?.serverTime
            return response.body()?.orderList?.map {
                OrderSummaryConverter.convertPurchaseOrder(it, serverTime)
            } ?: listOf()
        } else {
            // Unlike the other list queries, the fallback message here is an empty string rather
            // than "local error".
            throw Exception(response?.message() ?: "")
        }
    }

    /**
     * Fetches a single purchase order by number, used only by `refreshOrderItemInfo`.
     */
    private suspend fun queryPurchaseOrderInfo(orderNum: String) =
        orderListService.queryPurchaseOrderInfo(OrderItemRequest(orderNum)).awaitBody()

    /**
     * Any type other than `SALES` is re-fetched through the purchase endpoint. Because this runs
     * on IO, it uses `postValue`, which also means the update reaches observers later on the main
     * thread. Nothing is posted when the order number or the response is null.
     */
    suspend fun refreshOrderItemInfo(
        orderListType: OrderListType,
        orderSummary: OrderSummaryEntity
    ) = withContext(Dispatchers.IO) {
        val newOrderSummary = if (orderListType != OrderListType.SALES) {
            val orderNum = orderSummary.orderNum
            val response = orderNum?.let {
                queryPurchaseOrderInfo(orderNum)
            }
            response?.let {
                OrderSummaryConverter.convertPurchaseOrder(it.order, it.serverTime)
            }
        } else {
            val orderNum = orderSummary.orderNum
            val response = orderNum?.let {
                querySalesOrderInfo(orderNum)
            }
            response?.let {
                OrderSummaryConverter.convertSalesOrder(it.order, it.serverTime)
            }
        }
        newOrderSummary?.let {
            orderItemLiveData.postValue(it)
        }
    }

    companion object {
        /**
         * Log tag used by every `PLog` call in this class.
         */
        private const val TAG = "AlbumOrderListViewModel"
    }
}
