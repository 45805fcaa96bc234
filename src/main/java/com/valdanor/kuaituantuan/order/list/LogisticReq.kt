package com.valdanor.kuaituantuan.order.list

import androidx.annotation.Keep

/**
 * 物流信息请求
 */
@Keep
class LogisticReq(
    val order_sn: String,
    val track_no: String,
    val company: String,
    val logistics_biz_sn:String? = null
)
