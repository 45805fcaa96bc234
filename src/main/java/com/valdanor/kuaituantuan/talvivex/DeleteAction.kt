/*
 * Deletes a feed item when invoked as a no-argument function: it hands the id to the listener's
 * onDelete, then shows a success toast.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import com.valdanor.kuaituantuan.common.utils.ToastUtils

class DeleteAction(
    private val handler: OnFeedActionListener,
    private val id: String,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        perform()
    }

    private fun perform() {
        handler.onDelete(id)
        ToastUtils.showToastMessage(context.getString(R.string.delete_success))
    }
}
