/*
 * Shows a toast only when the message is neither null nor empty; otherwise it does nothing.
 */
package com.valdanor.kuaituantuan.order.list

import android.text.TextUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils

internal object NonEmptyToastAction : (String?) -> Unit {
    override fun invoke(message: String?) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToastMessage(message)
        }
    }
}
