/*
 * Gson-mapped, Serializable entry with an unread notice count that defaults to zero but may be
 * null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class NoticeInfo (
    @SerializedName("unread_count") val unreadCount: Int? = 0,
) : Serializable
