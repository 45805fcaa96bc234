/*
 * Shows text with an inline image in front of it. The two-argument constructor reads the drawable,
 * a placeholder string and a pixel size from XML attributes. setContent later builds the displayed
 * text from them. When a drawable is set, applyPrefix covers the placeholder string with an
 * ImageSpan, adds a space and then appends the caller's text; otherwise the text is shown as
 * given.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 前面加prefix Image的TextView
 */
public class PrefixImageTagTextView extends AppCompatTextView {

    /**
     * Stays null unless XML supplies prefixImageDrawable, in which case setContent shows plain
     * text.
     */
    public Drawable prefixDrawable = null;
    /**
     * Placeholder characters hidden under the image span; its length only decides how many
     * characters the span covers.
     */
    public String prefixText = "PrefixImageTag";

    public PrefixImageTagTextView(Context context) {
        super(context);
    }

    public PrefixImageTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public void parseAttributes(Context context, AttributeSet attrs) {
        if (null == attrs) {
            return;
        }
        TypedArray tarr = context.obtainStyledAttributes(attrs, StyleableRes.PrefixImageTagTextView);
        prefixDrawable = tarr.getDrawable(StyleableRes.prefixImageDrawable);
        if (prefixDrawable != null) {
            prefixText = tarr.getString(StyleableRes.prefixImageText);
            // A missing or empty text attribute falls back to the default, so the span always
            // covers at least one character.
            if (TextUtils.isEmpty(prefixText)) {
                prefixText = "PrefixImageTag";
            }

            int width = tarr.getDimensionPixelOffset(StyleableRes.prefixImageWidth, 0);
            int height = tarr.getDimensionPixelOffset(StyleableRes.prefixImageHeight, 0);
            // ImageSpan sizes the image from these bounds, and a missing width or height attribute
            // becomes 0, e.g. only width 40px set gives a 40 x 0 box.
            prefixDrawable.setBounds(0, 0, width, height);
        }
        // The TypedArray must be recycled after the last read.
        tarr.recycle();
    }

    public final void applyPrefix(Drawable prefixDrawable, CharSequence text) {
        if (prefixDrawable != null) {
            SpannableString spanString = new SpannableString(prefixText);
            spanString.setSpan(new ImageSpan(this.prefixDrawable), 0, prefixText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Clearing first keeps repeated calls from stacking onto earlier text, e.g. text "Hi"
            // becomes "PrefixImageTag Hi" with its first 14 characters drawn as the image.
            setText("");
            append(spanString);
            append(" ");
            append(text);
        } else {
            setText(text);
        }
    }

    //this method is used to replace setText()
    public void setContent(CharSequence text) {
        // Use this instead of setText, which would show the text without the prefix.
        applyPrefix(prefixDrawable, text);
    }
}
