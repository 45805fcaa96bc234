/*
 * Fetches order counts for a search status, either purchase or sales, on the IO dispatcher and
 * publishes each result as an OrderNumEntity through read-only LiveData. Each query builds a
 * request carrying the status code, awaits the response body and, if one came back, pairs its
 * total with the requested status. The value is then posted to the main looper, because
 * LiveData.setValue must run on the main thread. Purchase and sales results go to separate
 * LiveData, so observers of each see the last query of that kind to complete.
 */
package com.valdanor.kuaituantuan.order.list

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import com.valdanor.kuaituantuan.order.enums.SearchOrderStatusEnum
import com.valdanor.kuaituantuan.order.list.request.OrderNumRequest
import com.valdanor.kuaituantuan.order.model.OrderNumEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderNumViewModel: ViewModel() {

    /**
     * Created on the first query, not when the ViewModel is built.
     */
    private val orderListService by lazy {
        RetrofitManager.getInstance().createService(OrderListService::class.java)
    }
    private val salesOrderNumLive = MutableLiveData<OrderNumEntity>()

    fun queryPurchaseOrderNum(orderStatus: SearchOrderStatusEnum) = viewModelScope.launch(Dispatchers.IO) {
        val request = OrderNumRequest().apply { this.orderStatus = orderStatus.code }
        val resp = orderListService.fetchPurchaseOrderNums(request).awaitBody()
        // A null body is dropped without notice, so the LiveData keeps its previous value.
        resp?.run {
            val entity = OrderNumEntity(
                    orderStatus = orderStatus, total = total)
            Handler(Looper.getMainLooper()).post {
                purchaseOrderNumLive.setValue(entity)
            }
        }
    }

    fun querySalesOrderNum(orderStatus: SearchOrderStatusEnum) = viewModelScope.launch(Dispatchers.IO) {
        val request = OrderNumRequest().apply { this.orderStatus = orderStatus.code }
        val resp = orderListService.fetchSalesOrderNums(request).awaitBody()
        resp?.run {
            val entity = OrderNumEntity(
                    orderStatus = orderStatus, total = total)
            Handler(Looper.getMainLooper()).post {
                salesOrderNumLive.setValue(entity)
            }
        }
    }

    /**
     * Backing store for purchase counts; exposed only as LiveData so callers cannot write it.
     */
    private val purchaseOrderNumLive = MutableLiveData<OrderNumEntity>()
    val purchaseOrderNum: LiveData<OrderNumEntity>
        get() = purchaseOrderNumLive

    val salesOrderNum: LiveData<OrderNumEntity>
        get() = salesOrderNumLive
}
