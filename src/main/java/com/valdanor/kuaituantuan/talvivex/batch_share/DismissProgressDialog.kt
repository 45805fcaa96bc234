/*
 * Closes the progress dialog held in the shared reference, but only when repeatCount is zero.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import kotlin.jvm.internal.Ref

internal suspend fun dismissProgressDialog(
    repeatCount: Int,
    progressDialog: Ref.ObjectRef<KttProgressDialog?>
) {
    if (repeatCount == 0) {
        // The isShowing check skips a dialog that was never created or is already closed.
        if (progressDialog.element?.isShowing == true) {
            progressDialog.element?.dismiss()
        }
    }
}
