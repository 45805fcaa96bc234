/*
 * Shows text with a styled text label in front of it. The two-argument constructor reads the label
 * from XML and builds prefixSpan, bold by default and coloured. If the layout already gave the
 * view text, it re-renders that text with the label. setContent logs each call and repeats the
 * same composition for new text. Without a label attribute, prefixSpan stays null and text is
 * shown as given.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.logger.Log;

/**
 * 前面加prefix text的TextView
 */
public class PrefixTextTagTextView extends AppCompatTextView {
    private static final String TAG = "PrefixTextTagTextView";

    public String prefixText = null;
    /**
     * Built once in parseAttributes and reused by every setContent call; it carries the bold and
     * colour spans.
     */
    public SpannableString prefixSpan = null;

    public PrefixTextTagTextView(Context context) {
        super(context);
    }

    public PrefixTextTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public void parseAttributes(Context context, AttributeSet attrs) {
        if (null == attrs) {
            return;
        }
        TypedArray tarr = context.obtainStyledAttributes(attrs, StyleableRes.PrefixTextTagTextView);
        prefixText = tarr.getString(StyleableRes.prefixText);
        if (prefixText != null) {
            prefixSpan = new SpannableString(prefixText);
            // Both spans cover the whole label, from 0 to its length.
            int textLen = prefixSpan.length();
            //default bold style
            if (tarr.getBoolean(StyleableRes.prefixBold, true)) {
                prefixSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, textLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The colour falls back to ColorRes2.defaultColor when the attribute is absent.
            int color = tarr.getColor(StyleableRes.prefixColor, ResourceUtils.getColor(ColorRes2.defaultColor));
            prefixSpan.setSpan(new ForegroundColorSpan(color), 0, textLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The super constructor has already applied any text set in XML, so that text also
            // gets the label here.
            CharSequence text = getText();
            if (!TextUtils.isEmpty(text)) {
                applyPrefix(prefixSpan, text);
            }
        }
        tarr.recycle();
    }

    public final void applyPrefix(SpannableString prefixSpan, CharSequence text) {
        if (prefixSpan != null) {
            // No separator is inserted, so label "New" with text "Shirt" shows "NewShirt"; a label
            // that needs a gap must include it.
            setText("");
            append(prefixSpan);
            append(text);
        } else {
            setText(text);
        }
    }

    public void setContent(CharSequence text) {
        Log.i(TAG, "setContent, text:%s", text);
        applyPrefix(prefixSpan, text);
    }
}
