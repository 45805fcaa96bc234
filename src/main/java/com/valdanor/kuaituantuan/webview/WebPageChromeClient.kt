package com.valdanor.kuaituantuan.webview

import garnolix.webkit.WebChromeClient
import garnolix.webkit.WebView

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
