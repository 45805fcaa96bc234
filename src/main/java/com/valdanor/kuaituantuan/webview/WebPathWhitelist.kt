/*
 * Exact URL paths that PageWebViewClient routes natively instead of loading them in the WebView.
 */
package com.valdanor.kuaituantuan.webview

// 配置连接对应的url字符串
object WebPathWhitelist {
    val paths: List<String> = listOf(
        "/wsa_qr_upload.html",
    )
}
