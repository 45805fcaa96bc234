/*
 * Builds a placeholder view by inflating a layout into this RelativeLayout and keeping its title
 * text and icon image for the setters. Both constructors run init first, so iconView and titleView
 * are bound before any setter runs. setListener puts one click listener on both views, so a tap on
 * either one fires it.
 */
package com.valdanor.kuaituantuan.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui2.FragmentContainerIds;
import app.ui2.LayoutIds;

public class EmptyView extends RelativeLayout {

    public ImageView iconView;
    public TextView titleView;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.layout_footer, this);
        titleView = view.findViewById(FragmentContainerIds.title);
        iconView = view.findViewById(FragmentContainerIds.icon);
    }

    public void setListener(OnClickListener listener){
        titleView.setOnClickListener(listener);
        iconView.setOnClickListener(listener);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setImageView(int res) {
        iconView.setImageResource(res);
    }

    public void setTextView(String text) {
        titleView.setText(text);
    }
}
