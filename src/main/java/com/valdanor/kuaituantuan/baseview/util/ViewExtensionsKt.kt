/*
 * Visibility shorthands for views; setVisibleIf hides with GONE, freeing layout space, while
 * setInvisibleIf hides with INVISIBLE, keeping it.
 */
package com.valdanor.kuaituantuan.baseview.util

import android.view.View

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.setVisibleIf(isVisible: Boolean) {
    if (isVisible) {
        visible()
    } else {
        gone()
    }
}

fun View.setInvisibleIf(isInvisible: Boolean) {
    if (isInvisible) {
        invisible()
    } else {
        visible()
    }
}
