/*
 * Lets a ViewPager report single taps as clicks while it still pages on swipes. Each touch goes to
 * a GestureDetector through a touch listener that returns false, so the pager's own swipe handling
 * still gets the event. A confirmed single tap then calls whatever listener setOnClickListener
 * stored.
 */
package com.valdanor.pinduoduo.tiny.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ClickableViewPager extends androidx.viewpager.widget.ViewPager {

    @Nullable
    public OnClickListener clickListener;

    public ClickableViewPager(Context context) {
        this(context, null);
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        final GestureDetector detector = new GestureDetector(context, new TapListener(this));

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener is only stored here and never passed up to View, so the normal click path
        // never fires it; TapListener reads this field on each confirmed tap, and a null value
        // makes taps do nothing.
        clickListener = l;
    }

    public class TapListener extends GestureDetector.SimpleOnGestureListener {

        @NonNull
        public final View view;

        public TapListener(@NonNull View view) {
            this.view = view;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (clickListener != null) {
                clickListener.onClick(view);
            }

            return true;
        }
    }
}
