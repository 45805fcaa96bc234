package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose first child is the content and whose other children are menu buttons laid out
 * past its right edge; swiping left reveals them. OnSwipeItemTouchListener, added to the
 * RecyclerView, drives the rows: one row is open at a time, and a touch elsewhere closes it.
 */
public class SwipeItemLayout extends ViewGroup {

    private int menuWidth;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
            if (i > 0) {
                menuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), height);
            left += child.getMeasuredWidth();
        }
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void open() {
        scrollTo(menuWidth, 0);
    }

    public void close() {
        scrollTo(0, 0);
    }

    void dragBy(int dx) {
        int x = Math.max(0, Math.min(menuWidth, getScrollX() + dx));
        scrollTo(x, 0);
    }

    /**
     * Ends a drag: the row opens when more than half the menu shows.
     */
    void settle() {
        if (getScrollX() * 2 > menuWidth) {
            open();
        } else {
            close();
        }
    }

    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private SwipeItemLayout touchedItem;
        private SwipeItemLayout openItem;
        private float downX;
        private float downY;
        private float lastX;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touchedItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (openItem != null && openItem != touchedItem) {
                        // A touch outside the open row only closes it.
                        openItem.close();
                        openItem = null;
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    if (touchedItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        lastX = e.getX();
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                }
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (!dragging || touchedItem == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    touchedItem.dragBy((int) (lastX - e.getX()));
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchedItem.settle();
                    openItem = touchedItem.isOpen() ? touchedItem : null;
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
