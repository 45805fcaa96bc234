/*
 * Sends a moment from the web layer down one of three share paths, chosen by the flags on
 * JsonMomentInfo. Owners share straight through the injected ShareService. Non-owners whose moment
 * has a transfer first query the transfer detail under a progress dialog, then open the detail
 * page of the first returned moment. All other moments open the publish page in share mode.
 * shareMoment reads only shareService and never reads instance, so createInstance and initialize
 * have no effect on sharing.
 */
package com.valdanor.kuaituantuan.webview.jsmodule

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.api2.MomentApi
import app.callback.ShareService
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.SetMomentReq
import com.valdanor.kuaituantuan.webview.jsmodule.bean.JsonMomentInfo
import com.valdanor.router.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.Inject

class JSShareHelper {

    companion object {
        /**
         * Set only by createInstance; nothing in shareMoment depends on it, so it may stay null.
         */
        var instance: JSShareHelper? = null

        @Inject
        @JvmStatic
        lateinit var shareService: ShareService

        /**
         * Runs once, when the companion is first initialised, so JsShareHelperInit.initShareHelper
         * completes before any companion member is used.
         */
        init {
            JsShareHelperInit.initShareHelper()
        }

        @JvmStatic
        fun createInstance() {
            instance = JSShareHelper()
        }

        @JvmStatic
        fun initialize() {
            createInstance()
        }

        @JvmStatic
        fun shareMoment(context: Context, momentInfo: JsonMomentInfo) {
            if (momentInfo.isOwner) {
                // The two null arguments are passed through as they are; only the content info and
                // the selected media come from the moment.
                shareService.shareMomentContentInfo(
                    context,
                    momentInfo.contentInfo,
                    null,
                    null,
                    momentInfo.selectedMedia
                )
            } else {
                if (momentInfo.hasTrans) {
                    // The coroutine runs on the main dispatcher because it shows a dialog, routes
                    // and shows toasts; in GlobalScope it is not cancelled when the page goes
                    // away.
                    GlobalScope.launch(Dispatchers.Main) {
                        val dlg = KttProgressDialog(context)
                        dlg.show()
                        val momentApi =
                            RetrofitManager.instance.createService(MomentApi::class.java)
                        val req =
                            SetMomentReq(momentInfo.contentInfo?.momentId ?: "")
                        val resp = momentApi.queryTransDetail(req).awaitBody()
                        dlg.dismiss()
                        if (resp != null) {
                            // Only the first returned moment is opened; a null response and an
                            // empty or null list both end in the same failure toast.
                            if (!resp.moments.isNullOrEmpty()) {
                                Router.build("moment_detail")
                                    .with("moment_id", resp.moments?.get(0)?.contentInfo?.momentId ?: "")
                                    .go(context)
                            } else {
                                ToastUtils.showToastMessage("获取转存信息失败")
                            }
                        } else {
                            ToastUtils.showToastMessage("获取转存信息失败")
                        }
                    }
                } else {
                    // Lifecycle stays null when the context is not a FragmentActivity
                    var lifecycle: Lifecycle? = null
                    try {
                        // For any context that is not a FragmentActivity, the cast throws
                        // ClassCastException; the catch swallows it so the receiver is built with
                        // a null lifecycle.
                        lifecycle = (context as FragmentActivity).lifecycle
                    } catch (e: Exception) {
                    }
                    Router.build("publish_page")
                        .with("moment_id", momentInfo.contentInfo?.momentId ?: "")
                        .with(
                            "IS_SHARE_STATUS", true
                        )
                        .with("callback",
                            WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                                // The body is empty, so any result the publish page sends back is
                                // dropped.
                                override fun onReceiveResult(
                                    resultCode: Int,
                                    resultData: Bundle?
                                ) {
                                }
                            })).go(context)
                }
            }
        }
    }

}
