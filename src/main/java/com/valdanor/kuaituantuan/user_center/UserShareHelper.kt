/*
 * Starts share flows for the logged-in user's album and shop from a Fragment. Each method launches
 * a main-thread coroutine in the fragment's lifecycleScope and returns quietly when the fragment
 * has no context. The album and shop shares go through the injected ShareService with a
 * mini-program path. The poster flow calls ShopQueryApi itself and hands the image URL to a
 * callback.
 */
package com.valdanor.kuaituantuan.user_center

import android.net.Uri
import android.util.ArrayMap
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.api2.ShopQueryApi
import com.xm.ktt.share.ShareInfo
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttProgressDialog
import com.valdanor.kuaituantuan.baseview.SafeUiHandler
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.DataCallback
import com.valdanor.kuaituantuan.data.service.ShareImgReq
import com.valdanor.kuaituantuan.data.service.ShareImgResp
import com.valdanor.kuaituantuan.data.service.ShareShopCustomParamsMap
import com.valdanor.kuaituantuan.data.service.ShareShopReqMap
import com.valdanor.pinduoduo.tiny.share.R as ShareR
import app.info.KttAppInfo
import app.info.LoginSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.Inject
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.callback.ShareService

object UserShareHelper {
    /**
     * This must be set before any share method runs, because reading an unset lateinit property
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var shareService: ShareService

    /**
     * This runs once, on first access to the object, before any of its methods execute.
     */
    init {
        UserShareLauncher.shareUserCenter()
    }

    @JvmStatic
    fun shareMyAlbum(fragment: Fragment) {
        // Because the coroutine runs in lifecycleScope, it is cancelled when the fragment's
        // lifecycle is destroyed.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            val context = fragment.context ?: return@launch
            val uin = LoginSession.getUin()
            // The positional arguments after the uin are passed as they are. The path gets uin and
            // from query parameters; for example, uin 42 gives
            // /packageMain/pages/mall/mall?uin=42&from=app.
            shareService.shareQueryImage(
                context, "share", uin, "", 0, 10,
                title = AppContextHolder.getContext().getString(ShareR.string.share_my_album),
                miniObjectPath = Uri.parse("/packageMain/pages/mall/mall").buildUpon()
                    .appendQueryParameter("uin", uin)
                    .appendQueryParameter("from", "app")
                    .build().toString(),
                isKttMiniProgram = false
            )
        }
    }

    @JvmStatic
    fun shareMyShop(fragment: Fragment, activityNo: String?, extra: String?) {
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            val context = fragment.context ?: return@launch
            val proxyNo = KttAppInfo.getProxyNo()
            val title = AppContextHolder.getContext().getString(ShareR.string.share_my_album)
            // The custom params carry the proxy number and the activity number, and a null
            // activity number is sent as an empty string.
            val params = ArrayMap<String, String>()
            params["ktt_user_no"] = proxyNo
            params["ACTIVITY_NO"] = activityNo ?: ""
            // The builder is finished inside the call, which adds collection_activity_no (empty
            // when null) and then from=app after user_no.
            val uri = Uri.parse("packageMall/pages/captainShop/captainShop").buildUpon()
                .appendQueryParameter("user_no", proxyNo)

            shareService.shareQueryImage(
                context, "get_image",
                shareType = 0, shareScene = 31,
                customParamsMap = params, title = title,
                miniObjectPath = uri.appendQueryParameter("collection_activity_no", activityNo ?: "")
                    .appendQueryParameter("from", "app").build().toString(),
                isKttMiniProgram = true
            )
        }
    }

    @JvmStatic
    fun shareMyShopPoster(fragment: Fragment, activityNo: String?, callback: DataCallback<String>) {
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            val context = fragment.context ?: return@launch
            val proxyNo = KttAppInfo.getProxyNo()
            // Shown while the poster request is in flight and dismissed when it completes or is cancelled.
            val progress = KttProgressDialog(context)
            progress.show()
            val tempShareInfo = ShareInfo()
            val uri = Uri.parse("packageMall/pages/captainShop/captainShop").buildUpon()
                .appendQueryParameter("user_no", proxyNo)

            tempShareInfo.miniObjectPath =
                uri.appendQueryParameter("collection_activity_no", activityNo ?: "")
                    .appendQueryParameter("from", "app").build().toString()
            // The request map has the single key get_image, and the image URL is read back from
            // the response under that same key.
            val shareShopStructs: MutableMap<String, ShareShopReqMap> = mutableMapOf()
            val shareShopCustomParamsMap = ShareShopCustomParamsMap(proxyNo, activityNo ?: "")

            shareShopStructs["get_image"] =
                ShareShopReqMap(1, 31, shareShopCustomParamsMap)
            val shopQueryApi = RetrofitManager.getInstance().createService(ShopQueryApi::class.java)
            // The finally block dismisses the dialog even when awaitBody throws; the exception
            // then still leaves the coroutine.
            val resp: ShareImgResp? = try {
                shopQueryApi.generateShareImage(ShareImgReq(shareShopStructs)).awaitBody()
            } finally {
                progress.dismiss()
            }
            // A null response, a missing get_image entry or a null URL all make poster an empty
            // string.
            val poster = resp?.respMap?.get("get_image")?.url.orEmpty()
            tempShareInfo.setThumbnail(poster)
            Log.i("UserShareHelper", "shareMyShop, resp:$resp, shareInfo:$tempShareInfo")
            val handler = SafeUiHandler(fragment)
            handler.post { callback.onDataReceived(tempShareInfo.thumbnail) }
        }
    }
}
