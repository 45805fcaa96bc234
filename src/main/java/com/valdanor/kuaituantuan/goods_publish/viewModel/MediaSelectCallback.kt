package com.valdanor.kuaituantuan.goods_publish.viewModel

import com.valdanor.kuaituantuan.data.bean.MediaInfo

interface MediaSelectCallback {
    /**
     * Called once per item. selected tells selecting apart from deselecting.
     */
    fun onSelect(mediaInfo: MediaInfo, selected: Boolean)
}
