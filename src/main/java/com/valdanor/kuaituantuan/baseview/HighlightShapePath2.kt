/*
 * Function object that supplies a new, empty Path on each call.
 */
package com.valdanor.kuaituantuan.baseview

import android.graphics.Path

internal object HighlightShapePath2 : () -> Path {
    override fun invoke(): Path {
        return Path()
    }
}
