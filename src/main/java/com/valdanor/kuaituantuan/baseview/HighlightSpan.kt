package com.valdanor.kuaituantuan.baseview

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.annotation.ColorInt

/**
 * Marks matched text: a text colour and/or a background colour; null leaves that one as it is.
 */
class HighlightSpan(
    @ColorInt private val textColor: Int?,
    @ColorInt private val backgroundColor: Int?
) : CharacterStyle(), UpdateAppearance {

    override fun updateDrawState(tp: TextPaint) {
        textColor?.let { tp.color = it }
        backgroundColor?.let { tp.bgColor = it }
    }
}
