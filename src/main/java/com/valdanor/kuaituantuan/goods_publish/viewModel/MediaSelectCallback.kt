package com.valdanor.kuaituantuan.goods_publish.viewModel

import com.valdanor.kuaituantuan.data.bean.MediaInfo

interface MediaSelectCallback {
    /**
     * Called once per picked item so it can be uploaded ahead of publishing; original asks for the
     * uncompressed file.
     */
    fun preUpload(mediaInfo: MediaInfo, original: Boolean)
}
