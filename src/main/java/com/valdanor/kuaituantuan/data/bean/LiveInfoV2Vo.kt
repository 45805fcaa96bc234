/*
 * Describes a live room by its ids, cover, title and status, along with its list of play URLs.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

/**
 * Both the list and each element in it may be null, so readers must skip null entries.
 */
@Keep
class LiveInfoV2Vo(

    val roomId: String? = null,

    val cover: String? = null,

    val kttShowId: String? = null,

    val externalSourceId: String? = null,

    val livePlayUrlVolist: List<LivePlayUrlVolistItem?>? = null,

    val title: String? = null,

    val status: Int? = null
)
