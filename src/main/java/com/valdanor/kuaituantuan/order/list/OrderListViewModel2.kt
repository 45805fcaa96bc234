/*
 * Publishes order queries through LiveData; postValue lets updateQuery run off the main thread.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class OrderListViewModel2: ViewModel() {

    val queryLiveData: MutableLiveData<OrderListRequest2> = MutableLiveData()

    fun updateQuery(req: OrderListRequest2) {
        queryLiveData.postValue(req)
    }
}
