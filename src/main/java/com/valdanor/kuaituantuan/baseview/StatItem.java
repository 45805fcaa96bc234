/*
 * Compound view showing a title and a number, inflated from the statItem layout into itself. Every
 * constructor calls initView, which inflates the layout and caches the two TextViews. The setters
 * and getTitle then act on those cached views.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class StatItem extends RelativeLayout {

    public TextView numberView;
    public TextView titleView;

    public StatItem(Context context) {
        super(context);
        initView(context);
    }

    public StatItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StatItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the layout's children go directly under this
        // RelativeLayout, so the findViewById calls below can locate them.
        inflater.inflate(LayoutRes2.statItem, this, true);
        titleView = findViewById(IdRes2.titleId);
        numberView = findViewById(IdRes2.numberId);
    }


    public String getTitle() {
        // Returns the title currently shown, as a plain String without spans.
        return titleView.getText().toString();
    }

    public void setNumber(String number) {
        numberView.setText(number);
    }

    /**
     * Expects a colour resource id, not a colour value; a raw colour int would be looked up as a
     * resource id.
     */
    public void setNumberColor(int resId) {
        numberView.setTextColor(getResources().getColor(resId));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int resId) {
        titleView.setTextColor(getResources().getColor(resId));
    }

}
