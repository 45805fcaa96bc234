/*
 * Loads the number typeface from app assets on first request and returns that same instance
 * afterwards.
 */
package com.valdanor.kuaituantuan.baseview.util

import android.graphics.Typeface
import com.valdanor.kuaituantuan.common.base.AppContextHolder

object UIUtils {

    private val numFont: Typeface by lazy {
        Typeface.createFromAsset(AppContextHolder.getContext().assets, "fontello.ttf")
    }

    @JvmStatic
    fun getNumTypeface() = numFont
}
