/*
 * Forwards each observed value, cast to Boolean, to the order list adapter's loading-more flag.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.lifecycle.Observer

internal class BooleanObserver<T>(private val adapter: OrderListSubFragment.OrderListAdapter) : Observer<T> {
    override fun onChanged(it: T) {
        val loadingMore = it as Boolean
        adapter.setLoadingMore(loadingMore)
    }
}
