/*
 * Serializable user nickname and avatar, filled by Gson from the JSON keys nick_name and avatar.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class UserInfoVo(
    @SerializedName("nick_name")
    val nickName: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null
) : Serializable
