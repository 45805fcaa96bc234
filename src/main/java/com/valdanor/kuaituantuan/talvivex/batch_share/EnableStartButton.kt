/*
 * Re-enables the start button at full opacity and closes the progress dialog if it is still
 * showing, for any repeat count.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import kotlin.jvm.internal.Ref

internal suspend fun BatchShareFragment.enableStartButton(progressDialog: Ref.ObjectRef<KttProgressDialog?>) {
    startBtn.isEnabled = true
    startBtn.alpha = 1f

    if (progressDialog.element?.isShowing == true) {
        progressDialog.element?.dismiss()
    }
}
