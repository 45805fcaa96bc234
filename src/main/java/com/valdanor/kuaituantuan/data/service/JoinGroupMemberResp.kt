package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 加入拼团群成员返回
 *
 * @param isApproval 是否需要审核
 * @param groupId 拼团群id
 * @param groupAvatar 拼团群头像
 * @param groupName 拼团群名称
 * @param uinList 审核列表
 */
@Keep
class JoinGroupMemberResp(
    @SerializedName("is_approval")
    val isApproval: Boolean,
    @SerializedName("group_id")
    val groupId: String,
    @SerializedName("group_avatar")
    val groupAvatar: String,
    @SerializedName("group_name")
    val groupName: String,
    @SerializedName("approval_uin_list")
    val uinList: List<String>
)
