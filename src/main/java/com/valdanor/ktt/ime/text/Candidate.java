package com.valdanor.ktt.ime.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The candidate bar of the keyboard: the row under the input bar where the input method's
 * candidate words are listed.
 */
public class Candidate extends LinearLayout {
    public Candidate(Context context) {
        this(context, null);
    }

    public Candidate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
