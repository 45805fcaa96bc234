package com.valdanor.ktt.ime.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the text being composed (the pinyin typed so far) above the candidates.
 */
public class Composition extends AppCompatTextView {
    public Composition(Context context) {
        this(context, null);
    }

    public Composition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
