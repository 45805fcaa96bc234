/*
 * Decides what happens when the WebView navigates. A "wsxc" link can trigger a screenshot share.
 * An http(s) link whose path is on WebPathWhitelist is passed to the app router after the app's
 * task is brought to the front. Any other scheme is blocked, and the remaining http(s) loads go
 * ahead in the WebView. When the remote switch is on, the fragment's remote and injected scripts
 * run at every page start and finish. Routing is stored in fragment.resumeRun, so it fires once:
 * here if the fragment is already resumed, otherwise from the fragment's onResume.
 */
package com.valdanor.kuaituantuan.webview

import android.app.ActivityManager
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceRequest

import androidx.core.view.drawToBitmap

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.utils.RemoteConfigUtils
import com.valdanor.router.Router

import android.os.Handler
import android.os.Looper

import apm.file.SensitiveApiGuard

import android.webkit.WebView
import android.webkit.WebViewClient

class PageWebViewClient(
    private val fragment: WebPageRawFragment,
) : WebViewClient() {

    /**
     * Only the host "web_screenshot_share" does anything; the caller consumes every other wsxc
     * link without effect. The bitmap comes from the fragment's webView, not from the view
     * argument.
     */
    private fun shareScreenshotFromPage(view: WebView, host: String) {
        if (host == "web_screenshot_share") {
            fragment.shareScreenshot(fragment.webView.drawToBitmap(Bitmap.Config.ARGB_8888))
        }
    }

    private fun navigate(context: Context, uri: Uri) {
        // The closure is stored rather than run at once because bringAppToFront may leave the
        // fragment not yet resumed. Whoever runs it (here or onResume) sets it to null, so it
        // fires only once.
        fragment.resumeRun = {
            val currentTopActivityHandler = Handler(Looper.getMainLooper())
            currentTopActivityHandler.post {
                // The hosting activity is finished before routing, so the routed screen replaces
                // the web page rather than stacking on top of it.
                if (fragment.context is Activity) {
                    (fragment.context as Activity).finish()
                }
                PLog.i("WebPageRawFragment", "uri : $uri")
                Router.build(uri).go(context)
            }
        }

        bringAppToFront(context)
        // If the fragment is already resumed, onResume will not fire again, so the pending action
        // has to run here.
        if (fragment.isResumed) {
            fragment.resumeRun?.invoke()
            fragment.resumeRun = null
        }
    }

    /**
     * Looks at up to 10 running tasks and moves the first one whose base activity belongs to this
     * package to the front. A null base activity maps to "" and never matches. A failure is only
     * logged.
     */
    private fun bringAppToFront(context: Context) {
        val am = SensitiveApiGuard.getSystemServiceByName(context, Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTasks = am.getRunningTasks(10)
        for (task in runningTasks) {
            val packageName = task.baseActivity?.packageName ?: ""

            if (packageName == context.packageName) {
                try {
                    am.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME)
                } catch (e: Exception) {
                    PLog.e("WebPageRawFragment", e.message ?: "")
                }
                break
            }
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        PLog.i("WebPageRawFragment", "onPageFinished : url = $url")
        // Runs both scripts at page start and again at finish, so they run twice per load. The
        // remote script goes first and is skipped when empty; injectJs is evaluated even when
        // empty.
        if (RemoteConfigUtils.getBooleanConfig("ab_ktt_enable_js", false)) {
            if (!TextUtils.isEmpty(fragment.remoteJs)) {
                view.evaluateJavascript(fragment.remoteJs, null)
            }
            view.evaluateJavascript(fragment.injectJs, null)
        }
    }

    override fun onPageStarted(
        view: WebView,
        url: String?,
        favicon: Bitmap?,
    ) {
        PLog.i("WebPageRawFragment", "onPageStarted : url = $url")
        if (RemoteConfigUtils.getBooleanConfig("ab_ktt_enable_js", false)) {
            if (!TextUtils.isEmpty(fragment.remoteJs)) {
                view.evaluateJavascript(fragment.remoteJs, null)
            }
            view.evaluateJavascript(fragment.injectJs, null)
        }
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest?,
    ): Boolean {
        // Returning true means the WebView does not load the request; a null request is treated as
        // handled.
        if (request == null) {
            return true
        }
        return shouldOverrideUrlLoading(view, request.url.toString())
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        url: String?,
    ): Boolean {
        if (url == null) {
            return true
        }

        val uri = Uri.parse(url)
        // 首先获取scheme值和path值，跟客户适配的scheme和path做匹配，判断是否客户端自己处理的链接
        val scheme = uri.scheme ?: ""
        val host = uri.host ?: ""
        val path = uri.path ?: ""
        PLog.i("WebPageRawFragment", "scheme : $scheme  host : $host")
        PLog.i("WebPageRawFragment", "path : $path")
        when (scheme) {
            "wsxc" -> {
                shareScreenshotFromPage(view, host)
                return true
            }

            "http", "https" -> {
                if (WebPathWhitelist.paths.contains(path)) {
                    val context = view.context
                    navigate(context, uri)
                    return true
                }
            }

            else -> {
                return true
            }
        }
        return false
    }
}
