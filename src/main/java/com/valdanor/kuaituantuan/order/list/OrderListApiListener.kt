/*
 * Listens to an API call that returns no data; each callback only writes a log line tagged with
 * the order list fragment name.
 */
package com.valdanor.kuaituantuan.order.list

import com.valdanor.im.base.ApiEventListener

class OrderListApiListener : ApiEventListener<Void> {
    override fun onException(i: Int, s: String?) {
        LogInfoHelperX.logInfo("KttOrderListSubFragment", "onException")
    }

    override fun onProgress(o: Any?, i: Int) {
        LogInfoHelperX.logInfo("KttOrderListSubFragment", "onProgress")
    }

    override fun onDataReceived(v: Void?) {
        LogInfoHelperX.logInfo("KttOrderListSubFragment", "onDataReceived")
    }
}
