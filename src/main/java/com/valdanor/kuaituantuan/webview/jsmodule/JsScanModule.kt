/*
 * Lets a web page start a code scan and get back what was read. scanCode opens the scan screen
 * through the activity-result helper, and onScanResult turns the returned intent into a single
 * "result" entry for the callback. Any context other than a FragmentActivity gets 60000 at once.
 */
package com.valdanor.kuaituantuan.webview.jsmodule

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.activityresult.ActivityResultHelper
import app.callback2.ResultListener
import scan.ScanIntegrator
import com.melvetor.android.hybrid.bridge.BridgeRequest
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface

@JsGlobalModule("JSScan")
class JsScanModule {
    @JsInterface
    fun scanCode(request: BridgeRequest, callback: ResultListener) {
        if (request.context !is FragmentActivity) {
            callback.onResult(60000, null)
            return
        }
        ActivityResultHelper.getInstance(request.context).startActivityForResult2(
                ScanIntegrator(request.context as Activity).setDesiredFormats(ScanIntegrator.SUPPORTED_FORMATS).createScanIntent()) { resultCode: Int, data: Intent? ->
            onScanResult(callback, resultCode, data)
        }
    }

    private fun onScanResult(callback: ResultListener, resultCode: Int, data: Intent?) {
        val result = ScanIntegrator.parseActivityResult(resultCode, data)
        // A scan with no contents still reports 0, with an empty string as the result.
        callback.onResult(0, mapOf(Pair("result", result.contents ?: "")))
    }
}
