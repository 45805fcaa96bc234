/*
 * Gson wrapper whose list key holds the ProxyInfo entries; it may be null.
 */
package com.valdanor.ktt.ktt

import com.google.gson.annotations.SerializedName

class ProxyListResponse(
    @SerializedName("list")
    val proxyInfoList: List<ProxyInfo>? = null
)
