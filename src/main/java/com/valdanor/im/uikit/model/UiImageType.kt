/*
 * Maps an integer image type code to an enum value, with unmatched codes becoming UNKNOW. It also
 * supplies the badge drawable shown for that type.
 */
package com.valdanor.im.uikit.model

import android.graphics.drawable.Drawable
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.uikit.R

enum class UiImageType(val type: Int) {
    UNKNOW(0), GIF(1);

    companion object {
        fun from(type: Int): UiImageType {
            for (uiImageType in values()) {
                if (uiImageType.type == type) {
                    return uiImageType
                }
            }
            return UNKNOW
        }
    }

    /**
     * Only GIF has a drawable; UNKNOW yields null.
     */
    val drawable: Drawable?
        get() = when (this) {
            GIF -> {
                ResourceUtils.getDrawable(R.drawable.ui_gif_icon)
            }
            else -> {
                null
            }
        }
}
