/*
 * Cover and video URL pair; both default to null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class VideoListItem(
    val cover: String? = null,
    val videoUrl: String? = null
)
