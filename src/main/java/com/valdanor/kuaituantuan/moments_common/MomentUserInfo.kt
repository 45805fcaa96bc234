/*
 * User shown on a moment, read by Gson: uin, avatar, name, optional remark name and audit flag.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * remarkName and needAudit are nullable, so callers must handle null besides the empty or false
 * defaults.
 */
@Keep
data class MomentUserInfo(
    @SerializedName("uin")
    val uin: String = "",

    @SerializedName("avatar")
    val avatar: String = "",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("remark_name")
    val remarkName: String? = "",

    @SerializedName("fans_audit")
    val needAudit: Boolean? = false,

    ) : Serializable
