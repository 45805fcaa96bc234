/*
 * Followed-account entry with nickname, avatar, remark, uin and a red-point flag; the strings
 * default to empty, not null. has_more is marked @Transient, so Gson neither reads nor writes it,
 * and Java serialization skips it.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class TopFollowItem(
    @SerializedName("nickname")
    var nickName: String? = "",
    @SerializedName("avatar")
    var avatar: String? = "",
    @SerializedName("remark")
    var remark: String? = "",
    @SerializedName("has_red_point")
    var hasRedPoint: Boolean = false,
    @SerializedName("uin")
    var uin: String? = "",
    @Transient
    var has_more: Boolean? = false,
) : Serializable
