package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One step of a 物流轨迹.
 */
@Keep
class ExpressTraceListItem : Serializable
