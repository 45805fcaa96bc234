/*
 * Logs each message, with null logged as "null". It shows the message as a toast only when the
 * message is neither null nor empty.
 */
package com.valdanor.kuaituantuan.order.list

import android.text.TextUtils
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import kotlin.jvm.internal.Lambda

internal object OrderBookObserver : Lambda<Unit>(1),
    (String?) -> Unit {
    override fun invoke(message: String?): Unit {
        PLog.i("AlbumOrderListFragment", message.toString())
        if (!TextUtils.isEmpty(message)) {
            // The !! holds because TextUtils.isEmpty returns true for null.
            ToastUtils.showToastMessage(message!!)
        }
        return Unit
    }
}
