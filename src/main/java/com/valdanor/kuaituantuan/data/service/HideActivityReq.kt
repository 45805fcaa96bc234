package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

/**
 * 拼团隐藏的请求
 *
 * @param activity_no 拼团活动编号
 * @param is_show 是否展示
 */
@Keep
class HideActivityReq(val activity_no: String?, val is_show: Int)
