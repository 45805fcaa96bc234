/*
 * A settings row built from an inflated layout that exposes its container, title text, value text
 * and icon so callers can fill them in.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InfoSettingLayout extends RelativeLayout {

    public final RelativeLayout container;
    public final TextView titleView;
    public final TextView valueView;
    public final ImageView iconView;

    public InfoSettingLayout(Context context) {
        this(context, null);
    }

    public InfoSettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view must come first, because the lookups below search the inflated
        // children; the final fields are set only here.
        LayoutInflater.from(context).inflate(LayoutRes2.a, this);
        container = findViewById(IdRes2.d);
        titleView = findViewById(IdRes2.c);
        valueView = findViewById(IdRes2.b);
        iconView = findViewById(IdRes2.e);
    }
}
