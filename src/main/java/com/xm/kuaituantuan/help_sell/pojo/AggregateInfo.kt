package com.xm.kuaituantuan.help_sell.pojo

import androidx.annotation.Keep

/**
 * 聚合的标识信息
 *
 */
@Keep
class AggregateInfo(
    // 聚合信息结果参数
    var aggregateResult: AggregateResult? = AggregateResult(),

    var type: Int? = 0
)
