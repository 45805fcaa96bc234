package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 拼团加人请求
 *
 * @param groupId 拼团群组号
 * @param uidList 用户UID列表
 */
@Keep
class JoinGroupMemberReq(
    @SerializedName("group_id")
    val groupId: String,
    @SerializedName("target_uid_list")
    val uidList: List<String>
)
