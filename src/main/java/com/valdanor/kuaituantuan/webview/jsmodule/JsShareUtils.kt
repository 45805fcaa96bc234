/*
 * Gets a share poster's image URL from the share-image API, shows it in a save-image dialog, and
 * downloads it when the user confirms. The two share methods differ only in the request they send.
 * Both make the call in the lifecycle owner's scope and pass the URL to onDataReceived once the
 * owner is started. The dialog's confirm action runs downloadAndSaveImage, which shows a progress
 * dialog during the save and a toast afterwards.
 */
package com.valdanor.kuaituantuan.webview.jsmodule

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.api2.ShareImageApi
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.KttSaveImageDialog
import com.valdanor.kuaituantuan.baseview.SafeUiHandler
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttShareImageReq
import com.valdanor.kuaituantuan.data.service.ShareImageRsp
import com.valdanor.kuaituantuan.data.service.ShareImgReq
import com.valdanor.kuaituantuan.data.service.SharePosterReqMap
import com.valdanor.kuaituantuan.gallery.view.ProgressDialog
import com.valdanor.kuaituantuan.saver.ImageSaver
import com.valdanor.kuaituantuan.webview.R
import com.valdanor.kuaituantuan.webview.jsmodule.bean.CustomParams
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

object JsShareUtils {
    fun onDataReceived(context: Context, life: LifecycleOwner, imageUrl: String, customParams: CustomParams) {
        Log.i("JsShareUtils", "setupMyShopDataView, shareMyShopPoster, imageUrl:%s", imageUrl)
        KttSaveImageDialog(context, imageUrl) { downloadAndSaveImage(context, imageUrl, life, customParams) }.show()
    }

    fun downloadAndSaveImage(context: Context, imageUrl: String, life: LifecycleOwner, customParams: CustomParams) {
        val progressDialog = ProgressDialog(context)
        progressDialog.show()
        // The request id is the URL's hashCode, so the same URL always maps to the same id, and
        // two different URLs can share one.
        ImageSaver.newBuilder(context).setRequestId("" + imageUrl.hashCode()).setProgress(progressDialog).addUrl(imageUrl).setCallback { savedPaths: List<String> ->
            val handler = SafeUiHandler(life)
            // The progress dialog is dismissed through a handler bound to the lifecycle owner, not
            // directly from the save callback.
            handler.post { progressDialog.dismiss() }
            // An empty path list means nothing was saved, so no toast appears. The toast uses
            // customParams.successToast unless that is null or empty, in which case it uses the
            // default save string.
            if (savedPaths.isNotEmpty()) {
                ToastUtils.showToastMessage(if (TextUtils.isEmpty(customParams.successToast)) ResourceUtils.getString(R.string.save_success_toast) else customParams.successToast)
            }
        }.start()
    }

    fun shareForPostImageV2(context: Context, life: LifecycleOwner, req: KttShareImageReq, customParams: CustomParams) {
        life.lifecycleScope.launch(Dispatchers.Main) {
            val request: MutableMap<String, SharePosterReqMap> = LinkedHashMap()
            // The single entry is keyed "get_image", and the image URL is read back under the same
            // key in resultMap.
            request["get_image"] = SharePosterReqMap(req.shareType, req.shareScene, req.transparentParams)
            val rsp: ShareImageRsp? = RetrofitManager.getInstance().createService(ShareImageApi::class.java).generateShareImageByReq(ShareImgReq(request)).awaitBody()
            PLog.i("JsShareUtils", "shareForPostImageV2, resp info " + rsp)
            // The dialog waits until the owner is at least started. A null response or a missing
            // entry still opens it, with an empty URL.
            life.lifecycleScope.launchWhenStarted {
                onDataReceived(context, life, rsp?.resultMap?.get("get_image")?.imageUrl ?: "", customParams)
            }
        }
    }

    fun shareKttPostImage(context: Context, life: LifecycleOwner, req: KttShareImageReq, customParams: CustomParams) {
        life.lifecycleScope.launch(Dispatchers.Main) {
            // Unlike the V2 call, this sends req unchanged and reads imageUrl straight from the
            // response.
            val resp = RetrofitManager.getInstance().createService(ShareImageApi::class.java).getShareImage(req).awaitBody()
            PLog.i("JsShareUtils", "shareKttPostImage, resp info " + resp)
            life.lifecycleScope.launchWhenStarted {
                onDataReceived(context, life, resp?.imageUrl ?: "", customParams)
            }
        }
    }
}
