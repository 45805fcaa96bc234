package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

/**
 * 踢人请求体
 *
 * @param group_id 群聊Id
 * @param target_uin_list 需要踢出的用户UIN列表
 */
@Keep
class KickOutGroupMemberReq(val group_id: String, val target_uin_list: List<String>)
