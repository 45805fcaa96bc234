/*
 * Flips a moment's top state: it sends the inverse of top to the listener's onLikeChanged and
 * shows the matching toast.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import com.valdanor.kuaituantuan.common.utils.ToastUtils

class ToggleTopAction(
    private val handler: OnFeedActionListener,
    private val id: String,
    private val top: Boolean,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        perform()
    }

    private fun perform() {
        handler.onLikeChanged(id, !top)

        ToastUtils.showToastMessage(
            if (top) {
                context.getString(R.string.cancel_top_success)
            } else {
                context.getString(R.string.set_top_success)
            }
        )
    }
}
