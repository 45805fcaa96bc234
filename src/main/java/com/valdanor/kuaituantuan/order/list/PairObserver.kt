/*
 * Routes a (status, value) pair to the adapter. Status 1 calls onLoading, 0 calls onSuccess and -1
 * calls onFailure, each with the second value; any other status is ignored.
 */
package com.valdanor.kuaituantuan.order.list

import androidx.lifecycle.Observer

internal class PairObserver<T>(private val adapter: OrderListSubFragment.OrderListAdapter) : Observer<T> {
    override fun onChanged(it: T) {
        val pair = it as Pair<Int, Int>
        when (pair.first as Int) {
            1 -> {
                adapter.onLoading(pair.second)
            }
            0 -> {
                adapter.onSuccess(pair.second)
            }
            -1 -> {
                adapter.onFailure(pair.second)
            }
        }
    }
}
