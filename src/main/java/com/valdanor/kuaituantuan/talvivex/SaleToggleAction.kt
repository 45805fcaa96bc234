/*
 * Switches a moment's sale state through the listener's onFollowChanged. When sale is true, it
 * first shows a stop-sale confirmation dialog and passes false only on confirm. When sale is
 * false, it passes true at once, with no dialog or toast.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.utils.ToastUtils

class SaleToggleAction(
    private val sale: Boolean,
    private val context: Context,
    private val handler: OnFeedActionListener,
    private val id: String
) : () -> Unit {
    override fun invoke() {
        perform()
    }

    private fun perform() {
        // A true sale value leads to stopping, which is the only direction that asks for
        // confirmation.
        if (sale) {
            val dialog = KttDialog(context)
            dialog.setTitleAndMessage(
                context.getString(R.string.stop_sale_dialog_title),
                context.getString(R.string.stop_sale_dialog_message)
            )
            dialog.setPositiveButton(context.getString(R.string.confirm)) {
                handler.onFollowChanged(id, false)
                ToastUtils.showToastMessage(context.getString(R.string.stop_sale_success))
            }
            dialog.setNegativeButton(context.getString(R.string.cancel)) { }
            dialog.show()
        } else {
            handler.onFollowChanged(id, true)
        }
    }
}
