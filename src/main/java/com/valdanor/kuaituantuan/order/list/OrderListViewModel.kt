/*
 * Publishes order search parameters through LiveData; postRequest uses postValue, so it works off
 * the main thread, and rapid posts coalesce to the last.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

/**
 * 订单列表 ViewModel
 */
class OrderListViewModel : ViewModel() {

    /**
     * 请求参数
     */
    private val requestData = MutableLiveData<OrderSearchParams>()

    fun getRequestData() = requestData

    fun postRequest(req: OrderSearchParams) {
        requestData.postValue(req)
    }
}
