/*
 * Turns raw touches on a RecyclerView into item, header and long-press callbacks. The constructor
 * builds a gesture detector whose onSingleTapUp returns true, so the detector reports a finished
 * tap back to onInterceptTouchEvent. That method then finds the child under the touch and picks an
 * item or header callback by headerHeight. Long presses go straight from the detector to
 * onLongItemClick, and all three callbacks are default no-ops.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public final OnItemClickListener2 listener;
    /**
     * Height of the header band in pixels, measured from the top of the visible area; 0 turns
     * header detection off and every tapped child counts as an item.
     */
    public final int headerHeight;
    public GestureDetectorCompat gestureDetector;

    public interface OnItemClickListener2 {

        default void onHeaderClick(View view, int position) {
        }

        default void onItemClick(View view, int position) {
        }

        default void onLongItemClick(View view, int position) {
        }

    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView,
                                     OnItemClickListener2 listener, final int headerHeight) {
        this.listener = listener;
        this.headerHeight = headerHeight;

        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                View itemView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (itemView != null && listener != null) {
                    // Positions come from getChildAdapterPosition, which can be
                    // RecyclerView.NO_POSITION (-1) for a child that is being removed.
                    listener.onLongItemClick(itemView, recyclerView.getChildAdapterPosition(itemView));
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                // 这个必须返回true， 不然无法继续响应onInterceptTouchEvent
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // A null result means the touch landed outside every child, such as in a gap or padding.
        View itemView = rv.findChildViewUnder(e.getX(), e.getY());
        if (gestureDetector.onTouchEvent(e)) {
            if (itemView != null) {
                // With a header band set, a tap below it falls through to return false, so no
                // onItemClick is raised for it here.
                if (headerHeight == 0) {
                    // 在item上
                    if (listener != null) {
                        listener.onItemClick(itemView, rv.getChildAdapterPosition(itemView));
                        return true;
                    }
                } else {
                    // 在header上
                    Rect rect = new Rect();
                    rv.getLocalVisibleRect(rect);
                    // Example: headerHeight 120 and an unclipped list (rect.top 0); a tap at y 80
                    // is a header click, a tap at y 200 is not.
                    if ((rect.top + headerHeight) > e.getY()) {
                        if (listener != null) {
                            listener.onHeaderClick(itemView, rv.getChildAdapterPosition(itemView));
                            return true;
                        }
                    }
                }
            } else {
                // 未命中item时，纵坐标加上headerHeight再次查找
                if (headerHeight > 0) {
                    // Example: headerHeight 120 and a tap at y 30 with no child there; the lookup
                    // retries at y 150 and reports that child as the header.
                    View headerItemView = rv.findChildViewUnder(e.getX(), e.getY() + headerHeight);
                    if (headerItemView != null) {
                        if (listener != null) {
                            listener.onHeaderClick(headerItemView, rv.getChildAdapterPosition(headerItemView));
                            return true;
                        }
                    }
                }
            }
        }

        // Returning false leaves the event to the children, so their own touch handling still
        // runs.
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
