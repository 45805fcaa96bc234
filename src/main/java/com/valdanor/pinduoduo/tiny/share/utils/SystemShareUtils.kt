package com.valdanor.pinduoduo.tiny.share.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.callback.IndexedConsumer
import app.upgrade.kit.StationProviderUtil
import com.tencent.mars.xlog.PLog
import com.xm.ktt.share.ShareInfo
import com.xm.ktt.share.model.ShareData
import java.io.File

/**
 * Shares files and text through the system share sheet, or straight to a given app screen (for
 * WeChat: the chat picker and the Moments editor). Callbacks get 0 when the target screen was
 * started and 60000 when it could not be.
 */
object SystemShareUtils {
    private const val TAG = "Share.SystemShareUtils"
    private const val WX_PACKAGE = "com.tencent.mm"
    private const val WX_CHAT_UI = "com.tencent.mm.ui.tools.ShareImgUI"
    private const val WX_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI"
    private const val CODE_OK = 0
    private const val CODE_FAILED = 60000

    /**
     * Starts the intent, adding FLAG_ACTIVITY_NEW_TASK when the context is no activity; false
     * when nothing could handle it.
     */
    @JvmStatic
    fun safeStartActivity(context: Context, intent: Intent): Boolean {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            PLog.e(TAG, "safeStartActivity failed: $e")
            false
        }
    }

    @JvmStatic
    fun shareImagePaths(context: Context, paths: List<String>, shareInfo: ShareInfo?) {
        safeStartActivity(context, chooser(imagesIntent(context, paths, textOf(shareInfo))))
    }

    @JvmStatic
    fun shareVideoPath(context: Context, path: String, shareInfo: ShareInfo?) {
        safeStartActivity(context, chooser(videoIntent(context, path, textOf(shareInfo))))
    }

    @JvmStatic
    fun shareImagesToComponent(context: Context, packageName: String?, className: String?, paths: List<String>, shareInfo: ShareInfo?) {
        val intent = imagesIntent(context, paths, textOf(shareInfo))
        if (packageName != null && className != null) {
            intent.component = ComponentName(packageName, className)
        }
        safeStartActivity(context, intent)
    }

    @JvmStatic
    fun shareVideoToComponent(context: Context, packageName: String?, className: String?, path: String, shareInfo: ShareInfo?) {
        val intent = videoIntent(context, path, textOf(shareInfo))
        if (packageName != null && className != null) {
            intent.component = ComponentName(packageName, className)
        }
        safeStartActivity(context, intent)
    }

    /**
     * As shareVideoToComponent; withText false leaves the share text out.
     */
    @JvmStatic
    fun systemShareVideoWithComponent(context: Context, packageName: String, className: String, path: String, shareInfo: ShareInfo?, withText: Boolean) {
        val intent = videoIntent(context, path, if (withText) textOf(shareInfo) else null)
        intent.component = ComponentName(packageName, className)
        safeStartActivity(context, intent)
    }

    /**
     * As shareImagesToComponent; withText false leaves the share text out.
     */
    @JvmStatic
    fun systemShareImagePathsDefault(context: Context, packageName: String, className: String, paths: List<String>, shareInfo: ShareInfo?, withText: Boolean) {
        val intent = imagesIntent(context, paths, if (withText) textOf(shareInfo) else null)
        intent.component = ComponentName(packageName, className)
        safeStartActivity(context, intent)
    }

    /**
     * The data's images (multiImagePaths) to the WeChat chat picker.
     */
    @JvmStatic
    fun shareImagesFromData(context: Context, shareData: ShareData, callback: IndexedConsumer<String>?) {
        val intent = imagesIntent(context, shareData.multiImagePaths ?: emptyList(), shareData.desc)
        intent.component = ComponentName(WX_PACKAGE, WX_CHAT_UI)
        report(callback, safeStartActivity(context, intent))
    }

    /**
     * The data's images to the WeChat Moments editor, with the description as its text.
     */
    @JvmStatic
    fun shareMultiImageToWxCircle(context: Context, shareData: ShareData, callback: IndexedConsumer<String>?) {
        val intent = imagesIntent(context, shareData.multiImagePaths ?: emptyList(), shareData.desc)
        intent.component = ComponentName(WX_PACKAGE, WX_TIMELINE_UI)
        intent.putExtra("Kdescription", shareData.desc)
        report(callback, safeStartActivity(context, intent))
    }

    /**
     * The data's single image (imageUrl, a local path) to the WeChat Moments editor.
     */
    @JvmStatic
    fun shareImageToWxCircle(context: Context, shareData: ShareData, callback: IndexedConsumer<String>?) {
        val path = shareData.imageUrl
        val intent = imagesIntent(context, if (path.isNullOrEmpty()) emptyList() else listOf(path), shareData.desc)
        intent.component = ComponentName(WX_PACKAGE, WX_TIMELINE_UI)
        intent.putExtra("Kdescription", shareData.desc)
        report(callback, safeStartActivity(context, intent))
    }

    /**
     * The data's video (videoUrl, a local path) to the WeChat chat picker.
     */
    @JvmStatic
    fun shareVideoToWeChat(context: Context, shareData: ShareData, callback: IndexedConsumer<String>?) {
        val path = shareData.videoUrl
        if (path.isNullOrEmpty()) {
            report(callback, false)
            return
        }
        val intent = videoIntent(context, path, shareData.desc)
        intent.component = ComponentName(WX_PACKAGE, WX_CHAT_UI)
        report(callback, safeStartActivity(context, intent))
    }

    /**
     * Local images to the WeChat chat picker, with shareText as their text.
     */
    @JvmStatic
    fun shareMultiImageToWeChat(pageContext: Context, url: List<String>, shareText: String?) {
        val intent = imagesIntent(pageContext, url, shareText)
        intent.component = ComponentName(WX_PACKAGE, WX_CHAT_UI)
        safeStartActivity(pageContext, intent)
    }

    private fun textOf(shareInfo: ShareInfo?): String? {
        shareInfo ?: return null
        return if (!TextUtils.isEmpty(shareInfo.desc)) shareInfo.desc else shareInfo.title
    }

    private fun uriOf(context: Context, path: String): Uri =
        if (path.startsWith("content://") || path.startsWith("file://")) Uri.parse(path)
        else StationProviderUtil.toContentUri(context, File(path))

    private fun imagesIntent(context: Context, paths: List<String>, text: String?): Intent {
        val uris = ArrayList(paths.filter { it.isNotEmpty() }.map { uriOf(context, it) })
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        intent.type = "image/*"
        if (!text.isNullOrEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, text)
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

    private fun videoIntent(context: Context, path: String, text: String?): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(context, path))
        if (!text.isNullOrEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, text)
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

    private fun chooser(intent: Intent): Intent = Intent.createChooser(intent, null)

    private fun report(callback: IndexedConsumer<String>?, started: Boolean) {
        callback?.accept(if (started) CODE_OK else CODE_FAILED, "")
    }
}
