package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 发货信息 of an order item.
 */
@Keep
class ExpressInfoListItem : Serializable
