package com.valdanor.pinduoduo.tiny.share.ui.view

import com.valdanor.kuaituantuan.data.service.ImageInfo

/**
 * One share card of the gallery share panel: the card image, the text shared with it, and
 * whether it is the chosen card.
 */
data class BralaRioItem(
    val image: ImageInfo?,
    val shareText: String?,
    var checked: Boolean,
)
