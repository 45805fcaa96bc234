/*
 * Holds one red packet setup: the total amount, packet count, event type, usable range and cost
 * source.
 */
package com.xm.kuaituantuan.help_sell

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class RedPacketConfigInfo(
    val total_amount: Long,
    val packet_num: Int,
    val event_type: Int,
    val usable_range: Int,
    val cost_source_type: Int
) : Serializable {
}
