package com.valdanor.kuaituantuan.web.ant

import androidx.lifecycle.LiveData

/**
 * 图片文件标题
 */
class ImageTitleItem(
    val selected: LiveData<List<ImageItem>>,
    val switchState: LiveData<Boolean>,
    val maxImageSize: LiveData<Int>,
    var checked: Boolean = false)
