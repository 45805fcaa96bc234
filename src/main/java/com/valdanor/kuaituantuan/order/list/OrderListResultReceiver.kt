/*
 * Receives result codes through a lifecycle-bound receiver and updates the order list fragment.
 * Each code is logged before it is handled.
 */
package com.valdanor.kuaituantuan.order.list

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.LifecycleReceiver

class OrderListResultReceiver(private val fragment: AlbumOrderListFragment, lifecycle: Lifecycle) :
    LifecycleReceiver(lifecycle) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        PLog.i("AlbumOrderListFragment", "resultCode : $resultCode")
        // Code 1 calls queryOrderNum, 7 ends the pull-to-refresh, and 8 clears search focus and
        // hides the keyboard. Other codes do nothing.
        when (resultCode) {
            1 -> fragment.queryOrderNum()
            7 -> fragment.swipeRefreshLayout.finishRefresh()
            8 -> {
                fragment.searchInput.clearFocus()
                fragment.hideSoftInputFromWindow()
            }
        }
    }

}
