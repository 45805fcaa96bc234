package com.valdanor.im.uikit.extensions

import com.valdanor.im.uikit.utils.AndTools

/**
 * This many dp, in pixels of the current screen.
 */
val Int.dp2px: Int
    get() = AndTools.dp2px(this.toFloat())
