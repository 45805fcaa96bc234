/*
 * Holds the hosts allowed to open as web pages, read once from remote config as a comma-separated
 * string when the object first loads. isAllowedUri accepts a URI only if it has a host, its scheme
 * is empty, http or https, and its host exactly equals one list entry.
 */
package com.valdanor.kuaituantuan.webview

import android.net.Uri
import android.text.TextUtils

import com.valdanor.pinduoduo.arch.config.RemoteConfig

// 配置连接对应的url字符串
object WebHostWhitelist {
    @JvmField
    val hosts: Array<String>

    init {
        val urls = RemoteConfig.getInstance().getString(
            "ktt_network_config.allow_open_web_host",
            "mp.weixin.qq.com,video3.pddpic.com,beian.miit.gov.cn",
        )
        // The split does no trimming, so "a.com, b.com" yields " b.com", which never matches.
        hosts = urls.split(",").toTypedArray()
    }

    @JvmStatic
    fun isAllowedUri(uri: Uri): Boolean {
        val scheme = uri.scheme
        val host = uri.host
        if (TextUtils.isEmpty(host)) {
            return false
        }
        if (!TextUtils.isEmpty(scheme) && ("http" != scheme) && ("https" != scheme)) {
            return false
        }
        return TextUtils.isEmpty(host) || hosts.contains(host)
    }
}
