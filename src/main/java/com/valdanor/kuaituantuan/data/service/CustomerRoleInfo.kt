/*
 * Gson model of a user with a role type and a grant flag, plus a local selected flag.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CustomerRoleInfo(
    @SerializedName("user_no")
    val userNo: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("role_type")
    val role_type: Int,
    @SerializedName("granted")
    val granted: Int,
    // 不序列化
    @kotlin.jvm.Transient
    var selected: Boolean = false
) {

    /**
     * True only when granted equals 1; every other value counts as not granted.
     */
    fun isGranted(): Boolean {
        return granted == 1
    }

}
