/*
 * Abstract ClickableSpan whose onClick and updateDrawState do nothing, so the span gets no link
 * underline or colour; subclasses supply onSpanClick for their action.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public abstract class ActionClickableSpan extends ClickableSpan {

    public abstract void onSpanClick(@NonNull View view);

    @Override
    public void onClick(@NonNull View view) {
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
    }
}
