/*
 * Pairs the sent and total red packet counts, both nullable Ints.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class GroupRedPacketNumInfo (
    val sendNum: Int? = null,
    val totalNum: Int? = null,
)
