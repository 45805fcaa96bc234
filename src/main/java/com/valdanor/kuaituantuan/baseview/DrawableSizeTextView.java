/*
 * A text label with the same per-side drawable sizing as the edit field, plus tap detection on its
 * compound drawables. Sizes live in drawableRects and are applied by refreshCompoundDrawables.
 * That runs after construction, after every size change, after setCompoundDrawables2 and after the
 * two size setters. On ACTION_DOWN, onTouchEvent records the touch point in touchX/touchY and
 * tests the bottom, top, left and right drawables in that order. The first hit is reported to
 * drawableClickListener. With no listener set, touches go straight to the default handling.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class DrawableSizeTextView extends AppCompatTextView {

    /**
     * bounds顺序{@link android.widget.TextView#setCompoundDrawables(Drawable, Drawable, Drawable, Drawable)}
     */
    public final Rect[] drawableRects = new Rect[4];
    /**
     * Receives the side that was tapped; while it is null, onTouchEvent does no hit testing at
     * all.
     */
    public DrawableClickListener drawableClickListener;
    public int viewHeight;
    public int viewWidth;
    /**
     * Touch point of the latest ACTION_DOWN in view coordinates; hitsVerticalDrawable reads it.
     */
    public int touchX;
    public int touchY;
    public DrawableSizeTextView(Context context) {
        this(context, null);
    }

    public DrawableSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Same sizing setup as the edit field: the rects exist even without attributes, and unset
     * attributes stay 0 so that side is derived later.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        drawableRects[0] = new Rect(0, 0, 0, 0);
        drawableRects[1] = new Rect(0, 0, 0, 0);
        drawableRects[2] = new Rect(0, 0, 0, 0);
        drawableRects[3] = new Rect(0, 0, 0, 0);

        if (attrs == null) return;

        TypedArray attributeArray = context.obtainStyledAttributes(attrs, StyleableRes.c0);
        int drawableLeftWidth = attributeArray.getDimensionPixelOffset(StyleableRes.g0, 0);
        int drawableLeftHeight = attributeArray.getDimensionPixelOffset(StyleableRes.f0, 0);
        int drawableTopWidth = attributeArray.getDimensionPixelOffset(StyleableRes.k0, 0);
        int drawableTopHeight = attributeArray.getDimensionPixelOffset(StyleableRes.j0, 0);
        int drawableRightWidth = attributeArray.getDimensionPixelOffset(StyleableRes.i0, 0);
        int drawableRightHeight = attributeArray.getDimensionPixelOffset(StyleableRes.h0, 0);
        int drawableBottomWidth = attributeArray.getDimensionPixelOffset(StyleableRes.e0, 0);
        int drawableBottomHeight = attributeArray.getDimensionPixelOffset(StyleableRes.d0, 0);
        drawableRects[0].set(0, 0, drawableLeftWidth, drawableLeftHeight);
        drawableRects[1].set(0, 0, drawableTopWidth, drawableTopHeight);
        drawableRects[2].set(0, 0, drawableRightWidth, drawableRightHeight);
        drawableRects[3].set(0, 0, drawableBottomWidth, drawableBottomHeight);

        attributeArray.recycle();

        refreshCompoundDrawables();
    }

    /**
     * Unlike plain setCompoundDrawables, this re-applies the configured sizes to the newly set
     * drawables.
     */
    public void setCompoundDrawables2(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        refreshCompoundDrawables();
    }

    /**
     * Passing 0 for one side lets adjustDrawableBounds derive it from the drawable's aspect ratio;
     * 0 for both restores the intrinsic size.
     */
    public void setDrawableLeftSize(int width, int height) {
        drawableRects[0].set(0, 0, width, height);
        refreshCompoundDrawables();
    }

    public void setDrawableRightSize(int width, int height) {
        drawableRects[2].set(0, 0, width, height);
        refreshCompoundDrawables();
    }

    /**
     * Resolves a drawable's bounds from its configured rect as in the edit field. Both sides 0
     * gives the intrinsic size, and one side 0 derives it from the aspect ratio. Where the
     * intrinsic value is missing, viewWidth or viewHeight is used.
     */
    public final void adjustDrawableBounds(Drawable compoundDrawable, Rect attributeBounds, int orientation) {
        if (compoundDrawable == null) return;

        int intrinsicHeight = compoundDrawable.getIntrinsicHeight();
        int intrinsicWidth = compoundDrawable.getIntrinsicWidth();
        double intrinsicWidthToHeightRatio = intrinsicHeight / (double) intrinsicWidth;

        compoundDrawable.setBounds(attributeBounds);
        Rect curBounds = compoundDrawable.getBounds();
        if (curBounds.width() == 0 && curBounds.height() == 0) {
            int usedWidth = intrinsicWidth > 0 ? intrinsicWidth : (orientation == 1 ? viewWidth : intrinsicWidth);
            int usedHeight = intrinsicHeight > 0 ? intrinsicHeight : (orientation == 0 ? viewHeight : intrinsicHeight);
            compoundDrawable.setBounds(0, 0, usedWidth, usedHeight);
            return;
        }
        if (curBounds.right == 0) {
            if (intrinsicWidth > 0) {
                curBounds.right = (int) (curBounds.bottom / intrinsicWidthToHeightRatio);
            } else {
                curBounds.right = orientation == 1 ? viewWidth : (int) (curBounds.bottom / intrinsicWidthToHeightRatio);
            }
            compoundDrawable.setBounds(curBounds);
        }
        if (curBounds.bottom == 0) {
            if (intrinsicHeight > 0) {
                curBounds.bottom = (int) (curBounds.right * intrinsicWidthToHeightRatio);
            } else {
                curBounds.bottom = orientation == 0 ? viewHeight : (int) (curBounds.right * intrinsicWidthToHeightRatio);
            }
            compoundDrawable.setBounds(curBounds);
        }
    }

    public final void refreshCompoundDrawables() {
        Drawable[] compoundDrawables = getCompoundDrawables();
        for (int i = 0; i < compoundDrawables.length; i++) {
            adjustDrawableBounds(compoundDrawables[i], drawableRects[i], i % 2 == 0 ? 0 : 1);
        }
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewHeight = height;
        this.viewWidth = width;
        refreshCompoundDrawables();
    }

    public void setDrawableClickListener(DrawableClickListener drawableClickListener) {
        this.drawableClickListener = drawableClickListener;
    }

    /**
     * Places the drawable's bounds where a top or bottom drawable is drawn: centred between the
     * compound paddings and against the top or bottom padding. E.g. width 300, compound paddings
     * 10 and 10 and a 40-wide drawable give hspace 280 and dx 10 + 120 = 130, so x from 130 to 170
     * counts as a hit.
     */
    private boolean hitsVerticalDrawable(Drawable drawable, boolean atTop) {
        // The bounds are copied so the offset below leaves the drawable's own bounds untouched.
        Rect bounds = new Rect(drawable.getBounds());
        int hspace = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int dx = getCompoundPaddingLeft() + (hspace - bounds.width()) / 2;
        int dy = atTop ? getPaddingTop() : getHeight() - getPaddingBottom() - bounds.height();
        bounds.offset(dx, dy);
        return bounds.contains(touchX, touchY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawableClickListener == null) return super.onTouchEvent(event);
        Drawable[] drawables = getCompoundDrawables();//获得所有drawable 顺序 LEFT UP RIGHT BOTTOM
        final Drawable left = drawables[0];
        final Drawable top = drawables[1];
        final Drawable right = drawables[2];
        final Drawable bottom = drawables[3];


        // Only ACTION_DOWN is tested; move and up events fall through to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();//获取在当前View中的相对位置
            touchY = (int) event.getY();
            // Top and bottom hits are reported, but the event still goes through the default
            // handling.
            if (bottom != null && hitsVerticalDrawable(bottom, false)) {
                drawableClickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                return super.onTouchEvent(event);
            }
            if (top != null && hitsVerticalDrawable(top, true)) {
                drawableClickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                return super.onTouchEvent(event);
            }
            if (left != null) {
                // The left bounds are compared directly against view coordinates, with their
                // origin at 0,0.
                Rect bounds = left.getBounds();
                float density = getResources().getDisplayMetrics().density;
                // Density-scaled slack, e.g. density 2 gives (int) 26.5 = 26 pixels.
                int fuzz = (int) (13 * density + 0.5);
                int x = touchX;
                int y = touchY;
                // Outside the drawable: retry with the touch point shifted back by the fuzz distance
                if (!bounds.contains(x, y)) {
                    int shiftedX = touchX - fuzz;
                    int shiftedY = touchY - fuzz;
                    if (shiftedX > 0) {
                        x = shiftedX;
                    }
                    if (shiftedY > 0) {
                        y = shiftedY;
                    }
                    // Shifted coordinates are only kept when positive, and if x ends below y, y is
                    // clamped to x. E.g. touch (30, 80) with fuzz 26 becomes (4, 54), then (4, 4).
                    if (x < y) {
                        y = x;
                    }
                }
                // A left hit is reported and the event is rewritten to a cancel. Returning false
                // from ACTION_DOWN means the view does not receive the rest of that gesture.
                if (bounds.contains(x, y)) {
                    if (drawableClickListener != null) {
                        drawableClickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                        event.setAction(MotionEvent.ACTION_CANCEL);//拦截
                        return false;
                    }
                }
            }
            if (right != null) {
                Rect bounds = right.getBounds();

                // Measures the touch from the right edge with a fixed 13-pixel offset that is not
                // density-scaled. E.g. width 300 and touch (280, 20) give x = 300 - 293 = 7 and y
                // = 7, a hit on a 40x40 drawable. A non-positive x gets 13 added back, and y falls
                // back to touchY when touchY - 13 is not positive.
                int extraLeft = touchX + 13;
                int extraTop = touchY - 13;
                int x = getWidth() - extraLeft;
                int y = extraTop <= 0 ? touchY : extraTop;
                if (bounds.contains(x > 0 ? x : x + 13, y)) {
                    if (drawableClickListener != null) {
                        drawableClickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                        event.setAction(MotionEvent.ACTION_CANCEL);//拦截
                        // A right hit returns true, so the view keeps receiving the gesture.
                        return true;
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Callback for taps on a compound drawable, registered through setDrawableClickListener.
     */
    public interface DrawableClickListener {

        enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

        void onClick(DrawablePosition target);
    }
}
