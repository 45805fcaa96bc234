/*
 * Gson-mapped, serializable user record: avatar, nickname, and nullable is_initiator and is_self
 * flags.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class InitiatorInfo(
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("is_initiator")
    val isInitiator: Boolean? = null,
    @SerializedName("is_self")
    val isSelf: Boolean? = null
) : Serializable
