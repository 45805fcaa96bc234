/*
 * Carries a user's profile together with the viewer's relation flags, each mapped from a
 * snake_case JSON key by Gson's @SerializedName, and the whole object is Serializable.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java serialization of this object fails unless MomentUserInfo is Serializable too; setBlack and
 * beSetBlack have no default, so every caller must pass them.
 */
@Keep
class DetailUserInfo(
        @SerializedName("user_info")
        val userInfo: MomentUserInfo,
        @SerializedName("be_audit_status")
        val auditStatus: Int? = null,
        @SerializedName("is_follow")
        val follow: Boolean? = false,
        @SerializedName("ban_moments")
        val banMoments: Boolean? = false,
        @SerializedName("be_banned_album")
        val beBanned: Boolean? = false,
        @SerializedName("set_blacklist")
        val setBlack: Boolean?,
        @SerializedName("be_set_black_list")
        val beSetBlack: Boolean?
) : Serializable
