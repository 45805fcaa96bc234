/*
 * Immutable holder that pairs a url, content and id with a subIndex out of subSize and its source
 * MomentInfo. It is not a data class, so equality is by identity.
 */
package com.valdanor.kuaituantuan.talvivex

import com.valdanor.kuaituantuan.data.service.MomentInfo

class MomentSegment(
    val url:String,
    val content:String,
    val mId:String,
    val subIndex: Int,
    val subSize: Int,
    val moment: MomentInfo
)
