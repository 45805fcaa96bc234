/*
 * Routed fragment that shows the page from the "page_url" argument. The script text from the "js"
 * argument and a remote-config script are run by PageWebViewClient on page events. onCreateView
 * delegates to WebPageRawFragmentHelper, while onCreateViewTwin reads the arguments, inflates the
 * layout, and configures and loads the WebView. resumeRun carries a routing action from the client
 * to onResume. shareScreenshot saves a captured bitmap as a JPEG and hands its path to
 * ShareService.
 */
package com.valdanor.kuaituantuan.webview

import android.Manifest
import android.annotation.SuppressLint
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.mmkv.MMKV
import com.valdanor.kuaituantuan.permission.AndroidPermission
import com.valdanor.kuaituantuan.report.PmmReporter
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import com.valdanor.pinduoduo.bridge.HtjBridge
import com.valdanor.router.annotation.Route

import apm.file.SensitiveApiGuard
import app.callback.ShareService
import app.info.KttAppInfo

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import me.ele.lancet.base.annotations.Inject

import android.webkit.WebSettings
import android.webkit.WebView

@Route("web_page_raw")
class WebPageRawFragment : BaseFragment() {

    private lateinit var rootView: ViewGroup
    internal lateinit var webView: WebView

    /**
     * Both clients are built when the fragment is constructed and keep a reference to it for the
     * toolbar, scripts and resumeRun.
     */
    private var webViewClient = PageWebViewClient(this)
    private val webChromeClient = WebPageChromeClient(this)

    private lateinit var initUrl: String
    internal lateinit var injectJs: String

    /**
     * Replaced from remote config in onCreateViewTwin; an empty value makes the client skip it.
     */
    internal var remoteJs: String = ""
    /**
     * One-shot action set by PageWebViewClient.navigate; it is cleared right after it runs.
     */
    internal var resumeRun: (() -> Unit)? = null

    @Inject
    lateinit var shareService: ShareService

    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings(webView: WebView) {
        val settings = webView.settings

        // A desktop browser user agent is chosen: macOS when the local flag is true or unset,
        // Windows otherwise. A remote config value, when present, overrides this choice.
        val userAgent = if (MMKV.getGlobalConfigForScene(MMKV.SCENE.SETTING)
                .readBoolean("is_ua_white_list", true)
        ) {
            // mac OX版本
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/92.0.4515.159 Safari/537.36"
        } else {
            // WIN10版本
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.130 Safari/537.36"
        }
        val userAgentString =
            RemoteConfig.getInstance().getString("mmxc_user_agent_config.mmxc_move_ua", userAgent)
        settings.userAgentString = userAgentString
        settings.setAppCacheEnabled(true)
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        // Fixed at 100 so page text ignores the system font scale.
        settings.textZoom = 100
        settings.builtInZoomControls = false
        settings.loadsImagesAutomatically = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // This is a static WebView setting, so the flag (off by default) affects every WebView in
        // the process.
        WebView.setWebContentsDebuggingEnabled(HtjBridge.getBoolean("web_container.open_webview_debug", false))
    }

    /**
     * Settings and clients are applied before loadUrl, so the first load already uses the user
     * agent and the client callbacks.
     */
    private fun initWebView(webView: WebView) {
        initSettings(webView)
        webView.webViewClient = webViewClient
        webView.webChromeClient = webChromeClient
        webView.loadUrl(initUrl)
    }

    init {
        WebPageRawFragmentHelper.initWebPageRawFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return WebPageRawFragmentHelper.decorateWebPageRawView(this, inflater, container, savedInstanceState)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun onCreateViewTwin(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments become empty strings; an empty URL is still passed to loadUrl.
        initUrl = arguments?.getString("page_url") ?: ""
        injectJs = arguments?.getString("js") ?: ""
        PLog.i("WebPageRawFragment", "initUrl : $initUrl")
        // Only the first 500 characters are logged; an 800-character script logs 500.
        if (injectJs.length > 500) {
            PLog.i("WebPageRawFragment", "injectJs : ${injectJs.substring(0, 500)}")
        } else {
            PLog.i("WebPageRawFragment", "injectJs : $injectJs")
        }
        PmmReporter.reportCustom(90692L, null, mapOf("WebPageRawFragment" to "enter", "initUrl" to initUrl), null)
        remoteJs = RemoteConfig.getInstance().getString("mmxc_js_config.mmxc_move_js", "")
        rootView = inflater.inflate(R.layout.fragment_web_page_raw, container, false) as ViewGroup
        webView = rootView.findViewById(R.id.web_view)
        initWebView(webView)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super; webView is lateinit, so this needs onCreateViewTwin to have run.
        webView.destroy()
    }

    override fun onResume() {
        super.onResume()
        PLog.i("WebPageRawFragment", "onResume")
        // Runs a routing action that navigate stored while the fragment was not resumed.
        resumeRun?.invoke()
        resumeRun = null
    }

    /**
     * Runs on the IO dispatcher. If permission is denied, the bitmap is recycled and nothing is
     * written. Otherwise the bitmap is written as JPEG at quality 90 to Pictures/<app
     * name>/web_screenshot_share.jpg, replacing the previous file. The bitmap is recycled before
     * sharing in both paths. The share context assumes the WebView's context is a
     * MutableContextWrapper.
     */
    fun shareScreenshot(bm: Bitmap): Job = lifecycleScope.launch(Dispatchers.IO) {
        val context = (webView.context as MutableContextWrapper).baseContext

        val permissionResult = AndroidPermission.requestPermissionsSuspend(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!permissionResult) {
            bm.recycle()
            return@launch
        }

        val picDir = File(SensitiveApiGuard.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), KttAppInfo.getAppName())
        picDir.mkdirs()
        val outFile = File(picDir, "web_screenshot_share.jpg")
        SensitiveApiGuard.isFileUsable(outFile)
        outFile.outputStream().use { bm.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val bitmapPath = outFile.absolutePath

        bm.recycle()
        shareService.shareImageFile(context, bitmapPath, null, null, "", false)
    }
}
