/*
 * Binds one group-buy activity card in the keyboard panel and wires its three actions: sharing the
 * activity link, committing a generated short link into the focused text field, and sending a
 * rendered poster image. The poster path inflates a detached poster layout and runs three loads at
 * once: avatar, QR code with timestamp, and main picture. Each load suspends until a Glide
 * listener resumes it, so the poster is filled and drawn only after all three end. sharePostImage
 * first offers the saved image to the host keyboard through the input connection. If that is
 * refused or throws, it calls itself with sync=true, which saves to the app cache and opens a
 * normal image share.
 */
package com.valdanor.ktt.ktt

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.im.thread.infra.Handlers
import com.valdanor.ktt.ime.core.ImeService
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ReportUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.report.PmmReporter
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.pinduoduo.glide.RoundedImageTransform2
import com.valdanor.pinduoduo.tiny.share.network.KttGenMiniProgramShortLinkReq
import com.valdanor.pinduoduo.tiny.share.network.ShareApi
import com.valdanor.pinduoduo.tiny.share.utils.BitmapUtils2
import com.valdanor.pinduoduo.tiny.share.utils.MediaFileUtils
import com.valdanor.pinduoduo.tiny.share.utils.ShareUtil
import app.info.KttAppInfo
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import res.Drawables
import ui.DpUtils
import apm.file.SensitiveApiGuard
import ui.binding5.CardItemBinding
import ui.binding5.KttPosterBinding
import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Inflates the card with attachToParent=false, so the RecyclerView adds the view itself.
 */
class KttInputGroupBuyItemHolder(parent: ViewGroup) : BindingViewHolder<CardItemBinding>(
    CardItemBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) {

    companion object {
        private const val TAG = "GROUP_BUY_ADAPTER"
    }

    /**
     * Runs on every bind of a recycled holder, so each field and click listener is reset from the
     * new data.
     */
    fun bindData(data: KttActivityInfo) {
        // Clearing the old request and setting the placeholder first stops a late load from a
        // previous item showing on this card.
        Glide.clear(binding.avatar)
        binding.avatar.setImageResource(Drawables.placeholder)
        data.goodsPicList?.let {
            // The image is loaded only when the first picture has a URL; otherwise the placeholder
            // set above stays.
            if(it.firstOrNull()?.picUrl != null) {
                val path = data.goodsPicList?.firstOrNull()?.picUrl ?: ""
                GlideUtils.with(itemView.context)
                    .load(path)
                    .imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN)
                    .transform(RoundedImageTransform2(itemView.context, DpUtils.dpToPxFloat(2f)))
                    .into(binding.avatar)
            }
        }
        binding.title.text = data.activityTitle
        binding.badge.visibility =
            if (data.activityType == 3) View.VISIBLE else View.GONE
        // The counts are shown as plain integers followed by a fixed Chinese suffix.
        binding.stock.text = data.participateCount.toString() + "次跟团"
        binding.discount.text = data.visitCount.toString() + "人查看"

        binding.subtitle.setOnClickListener {
            shareActivity(data)
        }
        binding.tag.setOnClickListener {
            sendPoster(data)
        }
        // sendLink only launches a coroutine, so the tab switch below runs before the short link
        // arrives and is committed.
        binding.price.setOnClickListener {

            sendLink(data)
            ImeService.getInstance().switchBarTab(KttInputBarTab.INPUT_METHOD)
        }
    }

    /**
     * The URL carries its own message tag, which differs from the tag sendLink uses, so the two
     * paths stay apart in the link's parameters.
     */
    private fun shareActivity(data: KttActivityInfo) {
        var url = ShareUtil.buildActivityUrl(
            data.activityNo,
            data.ownerUserNo,
                "mmxc_input_message",
            "mmxc_input"
        )
        ShareUtil.shareActivity(data, itemView.context, url)
        ReportUtils.reportPageView("108240", ReportUtil.pageId, 5987025)
    }

    /**
     * The poster binding is never attached to a window; it is only drawn to a bitmap later in
     * sharePostImage.
     */
    private fun sendPoster(data: KttActivityInfo) {
        val poster = KttPosterBinding.inflate(LayoutInflater.from(itemView.context))
        MainScope().launch(Dispatchers.Main) {
            PLog.d("KTT_INPUT", "send poster start")
            val createService = RetrofitManager.getInstance().createService(KttApi::class.java)
            // The three async blocks run on the main dispatcher but overlap, because each suspends
            // on a network call or a Glide callback.
            val userInfoTask = async {
                loadAvatar(poster, createService)
            }
            val qrCodeTask = async {
                loadQRCode(data.activityNo, poster, createService)
            }
            val getMainPic = async {
                loadImage(data.goodsPicList?.firstOrNull()?.picUrl, poster.sharePosterMainPic)
            }
            // Awaiting in sequence still waits for the slowest of the three; title and price are
            // filled only after every load has resumed.
            withContext(Dispatchers.Main) {
                userInfoTask.await()
                qrCodeTask.await()
                getMainPic.await()
                PLog.d(TAG, "on all data loaded")

                poster.title.text = data.activityTitle
                // The pattern "0.###" drops trailing zeros: a min of 1250 and a max of 3000 give
                // 12.5 and 30, shown as "12.5~30". A null price counts as 0.
                val format = DecimalFormat("0.###")
                poster.price.text = "${format.format((data.goodsMinPrice ?: 0L) / 100.0f)}~" +
                        format.format((data.goodsMaxPrice ?: 0L) / 100.0f)


                // Rendering and sharing run 100 ms later on the shared handler, after the text set
                // above.
                Handlers.sharedHandler().postDelayed({
                    ReportUtils.reportPageView("108240", ReportUtil.pageId, 5987027)
                    sharePostImage(poster.root, data.activityNo, data.activityTitle, false)
                }, 100)
            }
        }
    }

    /**
     * An empty or null shortLink shows a toast instead of committing text; the page-view report is
     * sent in both cases.
     */
    private fun sendLink(data: KttActivityInfo) {

        MainScope().launch {
            PLog.d("KTT_INPUT", "send short link start")
            val req = KttGenMiniProgramShortLinkReq()
            req.pageUrl =
                ShareUtil.buildActivityUrl(
                    data.activityNo,
                    data.ownerUserNo,
                "mmxc_input_shortLink",
                    "mmxc_input"
                )
            req.pageTitle = data.activityTitle
            val api = RetrofitManager.getInstance().createService(ShareApi::class.java)
            val resp = api.genShortLink(req).awaitBody()
            PLog.d("KTT_INPUT", "send short link rsp $resp")

            if (TextUtils.isEmpty(resp?.shortLink)) {
                ToastUtils.showToastMessage("暂时无法发送链接，请发送小程序")
            } else {
                val url = resp?.shortLink
                ImeService.getInstance().commitText(url)
            }
            ReportUtils.reportPageView("108240", ReportUtil.pageId, 5987026)

        }
    }

    /**
     * When the avatar URL is empty it returns at once, so the nickname is not set either.
     */
    private suspend fun loadAvatar(poster: KttPosterBinding, service: KttApi) {
        val resp = service.queryMinePage().awaitBody()
        if (TextUtils.isEmpty(resp?.avatar)) {
            return
        }
        poster.nickName.text = resp?.nickName
        // Suspends until AvatarLoadListener resumes it on success or failure, so a failed image
        // never blocks the poster.
        suspendCancellableCoroutine<Unit> { continuation ->
            GlideUtils.with(itemView.context)
                .load(resp?.avatar ?: "")
                .transform(RoundedImageTransform2(itemView.context, DpUtils.dpToPxFloat(4f)))
                .listener(AvatarLoadListener(continuation))
                .into(poster.avatar)
        }
    }

    /**
     * TextUtils.isEmpty treats null as empty, so url!! below cannot throw.
     */
    private suspend fun loadImage(url: String?, view: ImageView) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        suspendCancellableCoroutine<Unit> { continuation ->
            GlideUtils.with(itemView.context)
                .load(url!!)
                .transform(RoundedImageTransform2(itemView.context, DpUtils.dpToPxFloat(8f)))
                .imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN)
                .listener(MainImageLoadListener(continuation))
                .into(view)
        }
    }

    /**
     * A null or empty activityNo returns early, leaving both the time text and the QR image unset.
     */
    private suspend fun loadQRCode(activityNo: String?, poster: KttPosterBinding, service: KttApi) {
        if (activityNo.isNullOrEmpty()) {
            return
        }
        val bizCode = 2
        val resp = service.genQrCode(QrGenRequest(bizCode, activityNo)).awaitBody()
        // The server time is used when present, else the device clock. For example, 3 March
        // 14:05:09 prints as "03/03 14:05:09". The time is set even when no QR URL comes back.
        val formatter = SimpleDateFormat("MM/dd HH:mm:ss")
        val time = resp?.serverTime?.toLong() ?: System.currentTimeMillis()
        poster.time.text = formatter.format(Date(time))
        if (TextUtils.isEmpty(resp?.qrUrl)) {
            return
        }
        suspendCancellableCoroutine<Unit> { continuation ->
            GlideUtils.with(itemView.context)
                .load(resp?.qrUrl ?: "")
                .listener(QrCodeLoadListener(continuation))
                .into(poster.qrCode)
        }
    }

    /**
     * Both callbacks resume the continuation, so loadQRCode finishes whether or not the image
     * loads. Returning false means the listener does not claim the event.
     */
    private class QrCodeLoadListener(
        private val continuation: CancellableContinuation<Unit>
    ) : GlideUtils.Listener {
        override fun onException(
            e: Exception?,
            model: Any?,
            target: Target<*>?,
            isFirstResource: Boolean
        ): Boolean {
            continuation.resume(Unit)
            return false
        }

        override fun onResourceReady(
            resource: Any?,
            model: Any?,
            target: Target<*>?,
            isFromMemoryCache: Boolean,
            isFirstResource: Boolean
        ): Boolean {
            PLog.d(TAG, "on tuan qrcode image loaded")
            continuation.resume(Unit)
            return false
        }
    }

    /**
     * Works the same way as QrCodeLoadListener, but for the poster avatar.
     */
    private class AvatarLoadListener(
        private val continuation: CancellableContinuation<Unit>
    ) : GlideUtils.Listener {
        override fun onException(
            e: Exception?,
            model: Any?,
            target: Target<*>?,
            isFirstResource: Boolean
        ): Boolean {
            continuation.resume(Unit)
            return false
        }

        override fun onResourceReady(
            resource: Any?,
            model: Any?,
            target: Target<*>?,
            isFromMemoryCache: Boolean,
            isFirstResource: Boolean
        ): Boolean {
            PLog.d(TAG, "on tuan avatar image loaded")
            continuation.resume(Unit)
            return false
        }
    }

    /**
     * Unlike the other two listeners, it checks isActive before resuming. A continuation that was
     * already resumed or cancelled is then left alone instead of being resumed a second time.
     */
    private class MainImageLoadListener(
        private val continuation: CancellableContinuation<Unit>
    ) : GlideUtils.Listener {
        override fun onException(
            e: Exception?,
            model: Any?,
            target: Target<*>?,
            isFirstResource: Boolean
        ): Boolean {
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
            return false
        }

        override fun onResourceReady(
            resource: Any?,
            model: Any?,
            target: Target<*>?,
            isFromMemoryCache: Boolean,
            isFirstResource: Boolean
        ): Boolean {
            PLog.d(TAG, "on tuan main image loaded")
            if (continuation.isActive) {
                continuation.resume(Unit)
            }
            return false
        }
    }

    /**
     * With sync=true, or without the storage permission, it saves into the internal cache and
     * opens a normal share. Otherwise it tries to hand the image to the host keyboard.
     */
    private fun sharePostImage(
        shareRootView: View,
        activityNo: String?,
        activityTitle: String?,
        sync: Boolean
    ) {
        val bitmap = BitmapUtils2.renderViewToBitmap(shareRootView)
        val appName = KttAppInfo.getAppName()
        // The file name depends only on activityNo, so posters for the same activity share one
        // file name.
        val fileName = "share_poster_$activityNo"
        val context: Context = AppContextHolder.getContext()
        if (sync || SensitiveApiGuard.checkPermissionAlt(
                context,
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val rootPath = AppContextHolder.getContext().cacheDir.absolutePath
            val targetFile = File(File(rootPath, appName), fileName + ".jpg")
            // The check runs only when a poster file for this activity is already there.
            if (targetFile.exists()) {
                SensitiveApiGuard.isFileUsable(targetFile)
            }
            val imagePath = BitmapUtils2.saveBitmap(context, bitmap, fileName, rootPath, appName)
            Log.i("KttInputGroupBuyItemHolder", "shareForPostImage, imagePath:$imagePath")
            ShareUtil.shareImage(AppContextHolder.getContext(), imagePath, activityTitle)
        } else {
            try {
                // The external cache directory may be null; any failure from here on is caught
                // below and leads to the fallback.
                val rootPath =
                    SensitiveApiGuard.getExternalCacheDir(AppContextHolder.getContext())?.absolutePath
                val targetFile = File(File(rootPath, appName), fileName + ".jpg")
                if (targetFile.exists()) {
                    SensitiveApiGuard.isFileUsable(targetFile)
                }
                val imagePath =
                    BitmapUtils2.saveBitmap(context, bitmap, fileName, rootPath, appName)
                // The saved image goes to the keyboard as a content URI under the EXP_PATH_URI
                // key, not as a file path.
                val result = Bundle()
                val ic = ImeService.getInstance().currentInputConnection
                result.putParcelable(
                    "EXP_PATH_URI",
                    MediaFileUtils.getImageUri(context, imagePath)
                )
                // Hands the saved image to the host keyboard; falls back to a normal share if refused
                val res = ic.performPrivateCommand(
                    "com.sogou.inputmethod.exp.commit",
                    result
                )
                // The private command's result is logged and reported before the fallback
                // decision.
                Log.i("KttInputGroupBuyItemHolder", "shareForPostImage, performPrivateCommand, res:$res")
                PmmReporter.reportCustomStringValue(
                    90692,
                    "custom_sendPoster",
                    res.toString()
                )
                // The retry uses sync=true, so it takes the internal-cache branch and cannot
                // recurse again.
                if (!res) {
                    sharePostImage(
                        shareRootView,
                        activityNo,
                        activityTitle,
                        true
                    )
                }
            } catch (e: Throwable) {
                // Any Throwable, such as a save error or a missing input connection, is logged and
                // then handled with the same internal-cache fallback.
                Log.printErrorStackTrace(
                    "KttInputGroupBuyItemHolder",
                    "shareForPostImage",
                    e
                )
                sharePostImage(
                    shareRootView,
                    activityNo,
                    activityTitle,
                    true
                )
            }
        }
    }

}
