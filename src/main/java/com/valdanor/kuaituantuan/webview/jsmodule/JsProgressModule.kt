/*
 * Lets web pages show and hide one progress dialog under the JSProgress module, with both calls
 * run on the UI thread. showProgressDialog keeps the dialog tied to the activity that was on top
 * when it was built, and builds a new one once a different activity is on top. hideProgressDialog
 * dismisses the dialog only while it is showing. Each call reports 0, except show, which reports
 * 60000 when no activity is on top.
 */
package com.valdanor.kuaituantuan.webview.jsmodule

import app.callback2.ResultListener
import app.util2.ActivityTracker
import com.melvetor.android.hybrid.bridge.BridgeRequest
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.pinduoduo.fastjs.annotation.JsGlobalModule
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface
import com.valdanor.pinduoduo.fastjs.annotation.JsThreadMode

@JsGlobalModule("JSProgress")
class JsProgressModule {
    /**
     * One dialog per module instance, reused across calls. It is bound to the activity that was
     * on top when it was created, and is replaced once another activity is on top.
     */
    private var progressDialog: KttProgressDialog? = null

    /**
     * The activity the current dialog was built for, compared by identity; it is null whenever
     * progressDialog is null.
     */
    private var dialogActivity: Any? = null

    @JsInterface(threadMode = JsThreadMode.UI)
    fun hideProgressDialog(request: BridgeRequest, callback: ResultListener) {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
        callback.onResult(0, null)
    }

    @JsInterface(threadMode = JsThreadMode.UI)
    fun showProgressDialog(request: BridgeRequest, callback: ResultListener) {
        val context = ActivityTracker.getInstance().topActivity
        // A change of top activity, including to none, clears the old references so that the
        // dialog is rebuilt for the current activity.
        if (progressDialog != null && dialogActivity !== context) {
            progressDialog = null
            dialogActivity = null
        }
        if (progressDialog != null) {
            if (!(progressDialog?.isShowing ?: false)) {
                progressDialog?.show()
            }
            callback.onResult(0, null)
            return
        }

        if (context != null) {
            progressDialog = KttProgressDialog(context).apply { show() }
            dialogActivity = context
            callback.onResult(0, null)
        } else {
            callback.onResult(60000, null)
        }
    }
}
