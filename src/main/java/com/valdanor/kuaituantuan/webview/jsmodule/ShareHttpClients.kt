/*
 * Holds two shared OkHttp clients, each built once when the object is first used. basicClient has
 * default settings. apiClient adds the cookie manager, the header, kick-out and long-link
 * interceptors in that order, and a certificate pinner from TrustConfig.
 */
package com.valdanor.kuaituantuan.webview.jsmodule

import app.net.retrofit.HeaderInterceptor
import app.net.retrofit.KickOutInterceptor
import app.net.retrofit.WebLongLinkInterceptor
import com.valdanor.kuaituantuan.network.TrustConfig
import com.valdanor.kuaituantuan.network.cookie.CookieManager
import okhttp3.OkHttpClient

object ShareHttpClients {
    val basicClient: OkHttpClient = OkHttpClient.Builder().build()

    val apiClient: OkHttpClient =
        OkHttpClient.Builder()
            .cookieJar(CookieManager.getInstance())
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(KickOutInterceptor())
            .addInterceptor(WebLongLinkInterceptor())
            .certificatePinner(TrustConfig.buildCertificatePinner())
            .build()
}
