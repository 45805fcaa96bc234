package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

// 红包发放限制的数据结构，补充默认数据
@Keep
class PacketLimitInfo (
    // 最小发放金额,默认1
    var packetMinAmount: Int? = 1,
    // 最大发放金额,默认5000
    var packetMaxAmount:Int? = 5000,
    // 最长时间限制，默认30
    var maxCouponPeriod:Int? = 30,
)
