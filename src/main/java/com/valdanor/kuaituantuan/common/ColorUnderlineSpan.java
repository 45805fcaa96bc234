/*
 * Span whose only drawing effect is to set the text color from a color resource.
 */
package com.valdanor.kuaituantuan.common;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.ResourceUtils;

public class ColorUnderlineSpan extends UnderlineSpan {
    /**
     * The field is public and mutable, and it starts at 0, so callers must assign it before the
     * span is drawn.
     */
    public int colorRes;

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(ResourceUtils.getColor(colorRes));
    }
}
