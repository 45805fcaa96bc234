/*
 * Shares a moment to WSXC. Empty ids are ignored. Otherwise, on a background IO coroutine, the
 * helper looks up the user's migration info, then either syncs the moment, shows a not-VIP dialog
 * or shows a login dialog. Dialogs are switched to the main dispatcher before they are shown.
 */
package com.valdanor.pinduoduo.tiny.share.network

import android.content.Context
import android.text.TextUtils
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody

//
// 分享到微商相册
//
object WSXCShareHelper {

    //
    // 分享到微商相册
    //
    fun tryShare2WSXC(momentId: String?, context: Context) {
        PLog.d("SHARE_WSXC", "share to wsxc with moment id " + momentId)

        // Both a null and an empty id end the call here, before any network work.
        if (TextUtils.isEmpty(momentId)) {
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            val service = RetrofitManager.getInstance().createService(ShareApi::class.java)
            val rsp = service.queryUserInfo(QueryMigrateUserInfoReq().apply { sourceType = 10 }).awaitBody()
            // hasWsShop is compared with true, so a null value counts as no shop and leads to the
            // login prompt, as does a null response.
            if (rsp != null && rsp.hasWsShop == true) {
                if (!rsp.isWsVip) {
                    // 没权限
                    notifyNotWSXCVip(context)
                } else {
                    // The sync response is not inspected: the success toast appears once awaitBody
                    // returns.
                    service.syncMomentsToWsxc(SyncMomentsToWsxcReq().apply{this.momentsId = momentId}).awaitBody()
                    ToastUtils.showToastMessage("分享成功，可前往APP查看")
                }
            } else {
                // 没授权
                notifyLoginWSXC(context)
            }
        }
    }

    /**
     * Dialog creation needs the main thread, so the IO coroutine suspends here until the dialog
     * has been shown.
     */
    private suspend fun notifyLoginWSXC(context: Context) {
        withContext(Dispatchers.Main) {
            WSXCLoginDialog.showDialog(context)
        }
    }

    private suspend fun notifyNotWSXCVip(context: Context) {
        withContext(Dispatchers.Main) {
            WSXCNotVipDialog.showDialog(context)
        }
    }
}
