package com.valdanor.kuaituantuan.web.ant

import androidx.lifecycle.LiveData

/**
 * 网页图片
 */
class ImageItem(
    val url: String,
    val headers: MutableMap<String, String>, //图片需要的Header
    val width: Int, // 图片的宽
    val height: Int, // 图片的高
    val selected: LiveData<Boolean>,
    val selectable: LiveData<Boolean>,
    var localPath: String? = null,
    var oriCdnUrl: String? = null,
    var optCdnUrl: String? = null,
    var optLocalPath: String? = null
)
