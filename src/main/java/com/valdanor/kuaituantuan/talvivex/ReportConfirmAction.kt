/*
 * Asks for confirmation before reporting a moment: invoking it builds and shows a dialog whose
 * confirm button calls the listener's onReport with the id and shows a success toast.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.common.utils.ToastUtils

class ReportConfirmAction(
    private val context: Context,
    private val handler: OnFeedActionListener,
    private val id: String
) : () -> Unit {
    override fun invoke() {
        perform()
    }

    private fun perform() {
        val dialog = KttDialog(context)
        dialog.setTitleAndMessage(
            context.getString(R.string.report_dialog_title),
            context.getString(R.string.report_dialog_message)
        )
        dialog.setPositiveButton(context.getString(R.string.confirm)) {
            handler.onReport(id)
            ToastUtils.showToastMessage(context.getString(R.string.report_success))
        }
        // Cancel runs an empty handler, so no report is sent unless confirm is pressed.
        dialog.setNegativeButton(context.getString(R.string.cancel)) { }
        dialog.show()
    }
}
