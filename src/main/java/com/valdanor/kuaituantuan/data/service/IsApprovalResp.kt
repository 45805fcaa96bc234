package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

/**
 * 是否需要审核返回
 *
 * @param is_approval 是否需要审核
 */
@Keep
class IsApprovalResp(val is_approval: Boolean)
