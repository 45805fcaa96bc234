/*
 * Gson model of a group's settings, owner, members, admins, announcement and member count. Every
 * field is nullable, so absent keys stay null. Only isSetTop and isGroupSilence are var, so those
 * two can change in place after parsing.
 */
package com.valdanor.kuaituantuan.data.service

import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The wire key annoucement_info keeps that spelling, and chat_version maps to version. Renaming a
 * key string breaks parsing, while renaming a property does not.
 */
@Keep
class KttGroupInfo constructor(

    @SerializedName("is_set_top")
    var isSetTop: Boolean?,
    @SerializedName("group_member_list")
    val groupMemberList: List<KttGroupMember>?,
    @SerializedName("group_id")
    val groupId: String?,
    @SerializedName("group_name")
    val groupName: String?,
    @SerializedName("group_avatar")
    val groupAvatar: String?,
    @SerializedName("is_group_silence")
    var isGroupSilence: Boolean?,
    @SerializedName("is_myself_silence")
    val isMyselfSilence: Boolean?,
    @SerializedName("myself_quit_status")
    val myselfQuitStatus: Int?,
    @SerializedName("group_member_total_cnt")
    val groupMemberTotalCnt: Long?,
    @SerializedName("annoucement_info")
    val announcementInfo: AnnounceInfo?,
    @SerializedName("admin_list")
    val adminList: List<KttGroupMember>?,
    @SerializedName("myself_notice_status")
    val mySelfNoticeStatus: Int?,
    @SerializedName("group_owner_uin")
    val groupOwnerUin: String?,
    @SerializedName("chat_version")
    val version: String?
) : Serializable {

    /**
     * A null groupOwnerUin never equals the non-null uin argument, so this returns false when the
     * owner is unknown.
     */
    fun isGroupOwner(uin: String): Boolean {
        return TextUtils.equals(uin, groupOwnerUin)
    }

}
