/*
 * Gson response for one account's profile, mixing display text, relationship flags (follow,
 * subscribe, blacklist, ban) and counts; nullable types mark the fields callers must null-check.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Counts arrive as strings, not numbers, and several Kotlin names differ from their keys
 * (fans_audit is needsAudit, be_audit_status is waitAudit, vip_tag is vip), so search by the
 * SerializedName value.
 */
@Keep
data class PersonalInfoResp(
    @SerializedName("avatar") val avatar: String,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("introduction") val introduction: String,
    @SerializedName("bg_url") val bgUrl: String?,
    @SerializedName("is_follow") val isFollow: Boolean,
    @SerializedName("biz_card_show_type") val bizCardShowType: Int,
    @SerializedName("ban_album") val banAlbum: Boolean?,
    @SerializedName("ban_moments") val banMoments: Boolean?,
    @SerializedName("goods_cnt") val goodsCnt: String,
    @SerializedName("fuzzy_follow_cnt") val followCnt: String,
    @SerializedName("fuzzy_fans_cnt") val fansCnt: String,
    @SerializedName("is_subscribe") val isSubscribe: Boolean,
    @SerializedName("fans_audit") val needsAudit: Boolean,
    @SerializedName("be_audit_status") val waitAudit: Int?,
    @SerializedName("remark") val remark: String?,
    @SerializedName("vip_tag") val vip: Int?,
    @SerializedName("top_follow") val top: Boolean?,
    @SerializedName("set_blacklist") val setBlack: Boolean?,
    @SerializedName("be_set_black_list") val beSetBlack: Boolean?,
    @SerializedName("be_banned_album") val beBanned: Boolean?,
    @SerializedName("uin") val uin: String,
):Serializable
