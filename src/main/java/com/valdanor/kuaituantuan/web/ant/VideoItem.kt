package com.valdanor.kuaituantuan.web.ant

import androidx.lifecycle.LiveData

/**
 * 视频文件
 */
class VideoItem(
    //视频链接
    val url: String,
    val headers: MutableMap<String, String>,

    //视频宽
    val width: Int,
    //高
    val height: Int,
    var duration: Long,
    val selected: LiveData<Boolean>,
    val selectable: LiveData<Boolean>)
