/*
 * Gson model for a user's detail view: the nested MomentUserInfo plus audit, follow, ban and
 * two-way blacklist flags.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * setBlack and beSetBlack have no defaults, so there is no no-arg constructor; Gson may then skip
 * constructors, leaving missing keys null despite the false defaults.
 */
@Keep
data class DetailUserInfo(
    @SerializedName("user_info")
    val userInfo: MomentUserInfo,
    @SerializedName("be_audit_status")
    val auditStatus: Int?=null,
    @SerializedName("is_follow")
    val follow: Boolean?=false,
    @SerializedName("ban_moments")
    val banMoments: Boolean?=false,
    @SerializedName("be_banned_album")
    val beBanned: Boolean?=false,
    @SerializedName("set_blacklist")
    val setBlack:Boolean?,//是否将对方加入了黑名单
    @SerializedName("be_set_black_list")
    val beSetBlack:Boolean?//对方是否将我拉入了黑名单
): Serializable
