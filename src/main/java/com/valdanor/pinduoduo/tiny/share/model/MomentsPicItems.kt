package com.valdanor.pinduoduo.tiny.share.model

import com.xm.ktt.share.model.PicItem

/**
 * The pictures of one moment, as one row group of the gallery share panel.
 */
data class MomentsPicItems(
    val picItems: List<PicItem>?,
)
