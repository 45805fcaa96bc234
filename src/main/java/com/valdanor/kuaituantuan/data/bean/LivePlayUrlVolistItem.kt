/*
 * Describes one playable stream, giving its URL, its dimensions, a resolution string and a format
 * code.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

/**
 * Serves as the element type of livePlayUrlVolist in LiveInfoV2Vo.
 */
@Keep
class LivePlayUrlVolistItem(

    val playUrl: String? = null,

    val width: Int? = null,

    val videoFormat: Int? = null,

    val resolution: String? = null,

    val height: Int? = null
)
