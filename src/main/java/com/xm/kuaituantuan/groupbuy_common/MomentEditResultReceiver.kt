/*
 * Receives the publish page's result and feeds the created moment id back into the sheet set in
 * dialog, which must be assigned before a result arrives.
 */
package com.xm.kuaituantuan.groupbuy_common

import android.os.Bundle
import android.text.TextUtils

import com.tencent.mars.xlog.PLog
import androidx.lifecycle.Lifecycle
import com.valdanor.kuaituantuan.common.LifecycleReceiver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MomentEditResultReceiver(lifecycle: Lifecycle?) : LifecycleReceiver(lifecycle) {

    lateinit var dialog: MomentEditBottomSheetDialog

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // A missing bundle or key gives an empty id, which counts as no new moment.
        val momentId = resultData?.getString("moment_id").orEmpty()
        PLog.d(
            "Share.Gallery",
            "on ktt group buy detail create moment result code $resultCode, result moment id $momentId"
        )
        GlobalScope.launch(Dispatchers.Main) {
            if (!TextUtils.isEmpty(momentId)) {
                // The duplicate check only avoids a second insert; the list is still mapped.
                if (!dialog.selectedMomentIds.contains(momentId)) {
                    dialog.selectedMomentIds.add(0, momentId)
                }
                dialog.mapNewMoment(dialog.selectedMomentIds)
            }
            val callback = dialog.callback
            // The callback runs even without an id, then with an empty list.
            val momentIds = if (TextUtils.isEmpty(momentId)) emptyList<String>() else listOf(momentId)
            callback!!.onResult(momentIds, dialog)
        }
    }
}
