package com.valdanor.kuaituantuan.order

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.valdanor.kuaituantuan.common.LifecycleReceiver

/**
 * Receives the scan page's result (code 1, text under key_scan_result_text) and looks the scanned
 * track number up as if it had been typed.
 */
internal class ScanResultCallback(
    private val fragment: LogisticInfoEditFragment,
    lifecycle: Lifecycle
) : LifecycleReceiver(lifecycle) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode != 1) {
            return
        }
        val text = resultData?.getString("key_scan_result_text") ?: return
        fragment.tryShowCompanySelectDialog(text.trim())
    }
}
