/*
 * Asks the view model to drop an order item by posting it paired with -1.
 */
package com.valdanor.kuaituantuan.order.list

import com.valdanor.kuaituantuan.data.bean.KttOrderItem

internal fun KttOrderViewModel.removeKttOrderItemBody(orderItem: KttOrderItem?) {
    // A null item posts nothing.
    orderItem?.let {
        orderItemLiveData.postValue(
            -1 to orderItem
        )
    }
}
