/*
 * Starts the IxviLin flow and the chain detail page for web callers, reporting outcomes through
 * ResultListener codes. The companion entry points both go through showIxviLin, which fetches
 * business display data on the main dispatcher and shows IxviLinDialog only once the activity is
 * started. The instance methods take the top activity from ActivityTracker and end in
 * goToNewActivityDetailPage, which builds a router path with query parameters. Where a callback is
 * given, it receives 0 before the dialog or page appears.
 */
package com.valdanor.kuaituantuan.webview.jsmodule

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.api2.ActivityApi
import app.callback2.ResultListener
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.util2.ActivityTracker
import com.xm.kuaituantuan.groupbuy_common.IxviLinDialog
import com.xm.kuaituantuan.groupbuy_common.IxviLinHelper
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.data.bean.KttActivityPriceInfo
import com.valdanor.kuaituantuan.data.service.QueryGroupForBusinessDisplayReq
import com.valdanor.router.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class JsIxviLinUtils {

    companion object {
        /**
         * Built eagerly when the companion loads, so every caller shares this one object for the
         * instance methods.
         */
        val instance = JsIxviLinUtils()

        @JvmStatic
        fun startIxviLin(
            newActNo: String,
            maxPrice: Long?,
            minPrice: Long?,
            callback: ResultListener
        ) {
            val activity = ActivityTracker.instance.topActivity
            // A null top activity also fails this check, so it is reported as a failure as well.
            if (activity !is FragmentActivity) {
                // 60000 is the failure code used throughout this class; success is reported
                // as 0.
                callback.onResult(60000, null)
                return
            }
            showIxviLin(
                activity,
                newActNo,
                KttActivityPriceInfo(maxPrice, minPrice),
                callback
            )
        }

        @JvmStatic
        fun onIxviLinAction(
            activity: FragmentActivity,
            newActNo: String,
            priceInfo: KttActivityPriceInfo,
        ) {
            // No callback is passed, so a failed fetch here ends silently.
            showIxviLin(activity, newActNo, priceInfo, null)
        }

        private fun showIxviLin(
            activity: FragmentActivity,
            newActNo: String,
            priceInfo: KttActivityPriceInfo,
            callback: ResultListener?
        ) {
            GlobalScope.launch(Dispatchers.Main) {
                val activityApi =
                    RetrofitManager.instance.createService(ActivityApi::class.java)
                val req = QueryGroupForBusinessDisplayReq(newActNo)
                // A null body ends the call with no dialog and reports failure to any callback.
                val groupDisplayInfo =
                    activityApi.queryDisplayPageForBusiness(req).awaitBody() ?: run {
                        callback?.onResult(60000, null)
                        return@launch
                    }
                // Success is reported as soon as the data arrives, before the dialog is actually
                // shown.
                callback?.onResult(0, null)
                // launchWhenStarted suspends until the activity is at least STARTED, so the
                // fragment transaction is not run while the activity is stopped; the dialog
                // appears when the activity returns.
                activity.lifecycleScope.launchWhenStarted {
                    val dialog =
                        IxviLinDialog.newInstance(
                            priceInfo,
                            groupDisplayInfo
                        )
                    dialog.show(activity.supportFragmentManager, "IxviLinUtils")
                }
            }
        }
    }


    fun goToNewActivityDetailPage(
        newActNo: String, activity: Activity, maxPrice: Long?, minPrice: Long?, showShare: Boolean
    ) {
        Log.i("IxviLinUtils", "goToNewActivityNoDetailPage, newActNo:${newActNo}")
        // Kotlin string templates print nulls as text; for example, newActNo A1, maxPrice 100,
        // minPrice null and showShare true give
        // collection_activity_no=A1&goods_max_price=100&goods_min_price=null&show_share=true.
        Router.build(
            "/wsa_chain_detail.html?is_immersive=1" +
                    "&collection_activity_no=$newActNo" +
                    "&goods_max_price=$maxPrice" +
                    "&goods_min_price=$minPrice" +
                    "&show_share=$showShare"
        ).go(activity)
    }

    fun kttCreateChain(
        activityNo: String,
        maxPrice: Long?,
        minPrice: Long?,
        showShare: Boolean,
        callback: ResultListener
    ) {
        val activity =
            ActivityTracker.instance.topActivity.takeIf { null != it } ?: run {
                callback.onResult(60000, null)
                return
            }
        // The activity is captured before the launch, so the page opens on whichever activity was
        // on top when the call was made.
        GlobalScope.launch(Dispatchers.Main) {
            callback.onResult(0, null)
            goToNewActivityDetailPage(activityNo, activity, maxPrice, minPrice, showShare)
        }
    }

    fun kttOneKeyIxviLin(
        activityNo: String,
        maxPrice: Long?,
        minPrice: Long?,
        callback: ResultListener
    ) {
        val activity =
            ActivityTracker.instance.topActivity.takeIf { null != it } ?: run {
                callback.onResult(60000, null)
                return
            }

        GlobalScope.launch(Dispatchers.Main) {
            // This suspends inside the main-thread coroutine; a null or empty new activity number
            // counts as failure and opens no page.
            val newActNo = IxviLinHelper.tryIxviLinAction(activity, activityNo)
            if (newActNo.isNullOrEmpty()) {
                callback.onResult(60000, null)
                return@launch
            }
            callback.onResult(0, null)
            // showShare is always true here, whereas kttCreateChain takes it from its caller.
            goToNewActivityDetailPage(newActNo, activity, maxPrice, minPrice, true)
        }
    }
}
