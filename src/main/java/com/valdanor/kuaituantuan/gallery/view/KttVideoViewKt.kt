/*
 * Builds one HttpProxyCacheServer for the whole app on first use, with its cache capped at 1024³
 * bytes.
 */
@file:JvmName("KttVideoViewKt")

package com.valdanor.kuaituantuan.gallery.view

import com.danikula.videocache.HttpProxyCacheServer
import com.valdanor.kuaituantuan.common.base.AppContextHolder

val videoCacheProxy by lazy {
    HttpProxyCacheServer.Builder(AppContextHolder.getApplication())
        .maxCacheSize(1024 * 1024 * 1024L)
        .build()
}
