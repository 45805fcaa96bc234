/*
 * Gson model for one entry of the proxy list.
 */
package com.valdanor.ktt.ktt

import com.google.gson.annotations.SerializedName

/**
 * type is private, so Kotlin callers only see it through isTypeOne.
 */
class ProxyInfo(
    /**
     * 用户 ID
     */
    @SerializedName("user_no")
    val userNo: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("nick_name")
    val nickName: String? = null,
    @SerializedName("type")
    private val type: Int? = null
) {
    /**
     * True only when type is present and equals 1; a missing type gives false, never an exception.
     */
    val isTypeOne: Boolean
        get() {
            return type != null && type == 1
        }
}
