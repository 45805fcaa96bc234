/*
 * Title-row data for videos: all videos, the observed selection, and a checked flag.
 */
package com.valdanor.kuaituantuan.web.ant

import androidx.lifecycle.LiveData

class VideoTitleItem(
    val total: MutableList<VideoItem>,
    val selected: LiveData<List<VideoItem>>,
    var checked: Boolean = false
)
