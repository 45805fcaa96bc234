/*
 * Lets a LinearLayout stop its children from getting touches. After setChildClickable(false),
 * onInterceptTouchEvent returns true, so each gesture goes to this layout's own onTouchEvent
 * rather than to its children. The default of true leaves child touch handling as normal.
 */
package com.valdanor.im.uikit.widget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 子布局是否可点击
 */
public class ChildClickableView extends LinearLayout {
    private boolean childClickable = true;

    public ChildClickableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildClickableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChildClickableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ChildClickableView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !childClickable;
    }

    /**
     * Changing this during a gesture takes effect on the next event. When the layout starts
     * intercepting, a child that was receiving the gesture gets ACTION_CANCEL.
     */
    public void setChildClickable(boolean childClickable) {
        this.childClickable = childClickable;
    }
}
