/*
 * Unread notice count; nullable, so callers must treat null as well as the default 0.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class NoticeInfo(
    @SerializedName("unread_count")
    val unreadCount: Int? = 0
) : Serializable
