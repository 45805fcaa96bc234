/*
 * A plain View subclass with only the two standard constructors, giving a distinct type; the
 * AttributeSet constructor lets XML layouts inflate it.
 */
package com.melvetor.android.common.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BarUtils$StatusBarView extends View {
    public BarUtils$StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarUtils$StatusBarView(Context context) {
        super(context);
    }
}
