/*
 * On the first round only, when repeatCount is zero, it creates a new progress dialog, shows it
 * and stores it in the shared reference. Rounds with a nonzero count create no other dialog.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.talvivex.StringRes
import kotlin.jvm.internal.Ref

internal suspend fun BatchShareFragment.showProgressDialog(
    repeatCount: Int,
    progressDialog: Ref.ObjectRef<KttProgressDialog?>
) {
    if (repeatCount == 0) {
        // requireContext throws when the fragment is detached, and show can also throw. A failure
        // is toasted and logged. The reference then keeps its previous value or holds a dialog
        // that was never shown.
        try {
            progressDialog.element = KttProgressDialog(requireContext())
            progressDialog.element?.show()
        } catch (t: Exception) {
            ToastUtils.showToastById(StringRes.progressDialogShowFailedTip)
            PLog.i("BatchShareFragment", t.message ?: "")
        }
    }
}
