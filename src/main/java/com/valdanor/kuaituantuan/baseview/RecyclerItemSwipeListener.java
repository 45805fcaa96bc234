/*
 * Detects horizontal flings over a RecyclerView and reports them as left or right swipes of the
 * child where the fling began. onInterceptTouchEvent feeds every event to a gesture detector; only
 * the onFling override can make the detector return true, and then the event is intercepted.
 * Scroll callbacks are only logged and keep the default result.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdanor.im.logger.Log;

/**
 * 滑动监听器
 *
 */
public class RecyclerItemSwipeListener implements RecyclerView.OnItemTouchListener {

    public final OnItemSwipeListener listener;
    public GestureDetectorCompat gestureDetector;
    public final RecyclerView recyclerView;

    public interface OnItemSwipeListener {

        void onSwipeLeft(View view);

        void onSwipeRight(View view);
    }

    public RecyclerItemSwipeListener(Context context, RecyclerView recyclerView,
                                     OnItemSwipeListener listener) {
        this.listener = listener;
        this.recyclerView = recyclerView;

        gestureDetector = new GestureDetectorCompat(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        Log.d("RecyclerItemSwipeListener", "onScroll, distanceX:%s, distanceY:%s", distanceX, distanceY);
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // With no listener, flings are ignored and never intercepted.
                        if (listener == null) {
                            return false;
                        }

                        Log.d("RecyclerItemSwipeListener", "onFling, velocityX:%s, velocityY:%s", velocityX, velocityY);

                        float diffY = e2.getY() - e1.getY();
                        float diffX = e2.getX() - e1.getX();

                        // A swipe needs more horizontal than vertical travel, over 100 pixels of
                        // it, and a horizontal speed over 100 pixels per second. Example: start x
                        // 50, end x 300, vertical drift 40, velocityX 800; diffX 250 passes every
                        // test and onSwipeRight fires.
                        if (Math.abs(diffX) > Math.abs(diffY)
                                && Math.abs(diffX) > 100 &&
                                Math.abs(velocityX) > 100) {
                            // The child is found at the fling's start point; it is null when the
                            // fling began outside every child, and the listener receives that
                            // null.
                            View itemView = recyclerView.findChildViewUnder(e1.getX(), e1.getY());
                            if (diffX > 0) {
                                listener.onSwipeRight(itemView);
                            } else {
                                listener.onSwipeLeft(itemView);
                            }
                            // Returning true makes the detector report the event as handled, which
                            // onInterceptTouchEvent turns into an interception.
                            return true;
                        }
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }

                });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        if (gestureDetector.onTouchEvent(e)) {
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // called when a child does not want this parent and its ancestors to
        // intercept touch events with
        // {@link ViewGroup#onInterceptTouchEvent(MotionEvent)}.
    }
}
