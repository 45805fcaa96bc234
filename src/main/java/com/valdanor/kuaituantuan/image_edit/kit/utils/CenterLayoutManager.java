/*
 * Lays out a RecyclerView list like LinearLayoutManager, except that smoothScrollToPosition can
 * instead scroll the target item into the center of the list. The smoothCenter flag picks the
 * behaviour at each call. Every constructor sets the flag to false, so centering applies only
 * after setSmoothCenter(true).
 */
package com.valdanor.kuaituantuan.image_edit.kit.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public boolean smoothCenter;

    // Scrolls so that the target view ends up centered in the parent
    public static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the offset from the view's center to the box's center and ignores
            // snapPreference. For a box 0..1000 and a view 100..300, the result is 500 - 200 =
            // 300, which moves the view until its center sits at 500.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Gives 100 ms per inch of travel. At 400 dpi that is 0.25 ms per pixel, so a 400 px
            // scroll takes about 100 ms.
            return 100f / displayMetrics.densityDpi;
        }
    }

    public CenterLayoutManager(Context context) {
        super(context);
        smoothCenter = false;
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        smoothCenter = false;
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        smoothCenter = false;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller linearSmoothScroller;
        // A new scroller is created on each call because startSmoothScroll takes a fresh
        // SmoothScroller instance per scroll.
        if (smoothCenter) {
            linearSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        } else {
            linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext());
        }
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    public void setSmoothCenter(boolean smoothCenter) {
        this.smoothCenter = smoothCenter;
    }
}
