package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

/**
 * 商城营销设置项
 */
@Keep
class MallEntranceSetting(val mallActivityNo: String? = null,
                          val mallEntranceLayout: Int? = null,
                          val goodsNumReachThreshold: Boolean? = false,
                          val mallEntranceEnable: Boolean? = false)
