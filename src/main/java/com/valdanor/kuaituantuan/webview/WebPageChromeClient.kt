/*
 * Copies each page title the WebView reports into the fragment's toolbar, so the toolbar follows
 * navigation.
 */
package com.valdanor.kuaituantuan.webview

import android.webkit.WebChromeClient
import android.webkit.WebView

class WebPageChromeClient(
    private val fragment: WebPageRawFragment,
) : WebChromeClient() {

    override fun onReceivedTitle(
        view: WebView?,
        title: String?,
    ) {
        fragment.toolbar.setTitle(title)
    }
}
