package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

/**
 * 踢人返回
 *
 * @param is_approval 是否需要审批
 * @param approval_uin_list 需要审批的用户列表
 */
@Keep
class KickOutGroupMemberResp(
    val is_approval: Boolean,
    val approval_uin_list: List<String>
)
