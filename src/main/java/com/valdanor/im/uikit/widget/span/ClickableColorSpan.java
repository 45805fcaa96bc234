/*
 * Makes a text range clickable, drawing it in a fixed colour with no underline and passing clicks
 * to an optional listener.
 */
package com.valdanor.im.uikit.widget.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class ClickableColorSpan extends ClickableSpan {

    private final int color;
    private final View.OnClickListener onClickListener;

    public ClickableColorSpan(int color, View.OnClickListener onClickListener) {
        this.color = color;
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // With a null listener a click does nothing.
        if (onClickListener != null) {
            onClickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The superclass applies the link colour and underline first, so both must be overridden
        // after this call.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
