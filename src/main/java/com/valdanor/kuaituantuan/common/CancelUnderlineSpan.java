/*
 * Span that keeps its place in the text as an UnderlineSpan but paints no underline. Instead it
 * recolors the covered text with a color resource.
 */
package com.valdanor.kuaituantuan.common;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import androidx.annotation.NonNull;

import com.valdanor.im.common.utils.ResourceUtils;

public class CancelUnderlineSpan extends UnderlineSpan {
    public final int colorRes;
    public final Context context;

    public CancelUnderlineSpan(Context context, int colorRes) {
        this.context = context;
        this.colorRes = colorRes;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint tp) {
        // Turning the underline off here overrides what UnderlineSpan would draw, so only the
        // color below takes effect.
        tp.setUnderlineText(false); // 关键：不画下划线
        // The color is resolved from colorRes through ResourceUtils on every draw, not once in the
        // constructor.
        tp.setColor(ResourceUtils.getColor(colorRes));
    }
}
