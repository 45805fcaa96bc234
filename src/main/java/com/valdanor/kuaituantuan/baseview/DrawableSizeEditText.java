/*
 * An editable text field whose four compound drawables can be given fixed pixel sizes through XML
 * attributes. The sizes are read once into drawableRects at construction. refreshCompoundDrawables
 * then runs adjustDrawableBounds on each drawable and reinstalls them, and onSizeChanged repeats
 * this with the new view size. A zero width or height in a configured size is filled in from the
 * drawable's aspect ratio. An all-zero size falls back to the intrinsic size, with the view's
 * width or height used where the intrinsic value is missing.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class DrawableSizeEditText extends AppCompatEditText {
    /**
     * Configured sizes in left, top, right, bottom order, so each index matches the array returned
     * by getCompoundDrawables.
     */
    public final Rect[] drawableRects = new Rect[4];
    /**
     * Last size reported by onSizeChanged; both stay 0 until the first layout, so fallbacks
     * computed during construction use 0.
     */
    public int viewHeight;
    public int viewWidth;

    public DrawableSizeEditText(Context context) {
        this(context, null);
    }

    public DrawableSizeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableSizeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The rects are created before the null check so adjustDrawableBounds never receives a
        // null rect, even for views built in code.
        drawableRects[0] = new Rect(0, 0, 0, 0);
        drawableRects[1] = new Rect(0, 0, 0, 0);
        drawableRects[2] = new Rect(0, 0, 0, 0);
        drawableRects[3] = new Rect(0, 0, 0, 0);

        if (attrs == null) return;

        // Missing attributes default to 0, which adjustDrawableBounds treats as a side to derive
        // rather than a real size.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, StyleableRes.T);
        int drawableLeftWidth = attributeArray.getDimensionPixelOffset(StyleableRes.X, 0);
        int drawableLeftHeight = attributeArray.getDimensionPixelOffset(StyleableRes.W, 0);
        int drawableTopWidth = attributeArray.getDimensionPixelOffset(StyleableRes.b0, 0);
        int drawableTopHeight = attributeArray.getDimensionPixelOffset(StyleableRes.a0, 0);
        int drawableRightWidth = attributeArray.getDimensionPixelOffset(StyleableRes.Z, 0);
        int drawableRightHeight = attributeArray.getDimensionPixelOffset(StyleableRes.Y, 0);
        int drawableBottomWidth = attributeArray.getDimensionPixelOffset(StyleableRes.V, 0);
        int drawableBottomHeight = attributeArray.getDimensionPixelOffset(StyleableRes.U, 0);
        drawableRects[0].set(0, 0, drawableLeftWidth, drawableLeftHeight);
        drawableRects[1].set(0, 0, drawableTopWidth, drawableTopHeight);
        drawableRects[2].set(0, 0, drawableRightWidth, drawableRightHeight);
        drawableRects[3].set(0, 0, drawableBottomWidth, drawableBottomHeight);

        attributeArray.recycle();

        // Applies the configured sizes to whatever compound drawables are already present at this
        // point.
        refreshCompoundDrawables();
    }

    /**
     * Sets one drawable's bounds from its configured rect. Orientation 0 is passed for left and
     * right, where a missing height falls back to viewHeight; 1 is passed for top and bottom,
     * where a missing width falls back to viewWidth.
     */
    public final void adjustDrawableBounds(Drawable compoundDrawable, Rect attributeBounds, int orientation) {
        if (compoundDrawable == null) return;

        int intrinsicHeight = compoundDrawable.getIntrinsicHeight();
        int intrinsicWidth = compoundDrawable.getIntrinsicWidth();
        // Holds height divided by width, used to keep the aspect ratio when only one side is
        // configured.
        double intrinsicWidthToHeightRatio = intrinsicHeight / (double) intrinsicWidth;

        compoundDrawable.setBounds(attributeBounds);
        Rect curBounds = compoundDrawable.getBounds();
        // Nothing configured: the intrinsic size is used, e.g. a 24x24 icon stays 24x24.
        if (curBounds.width() == 0 && curBounds.height() == 0) {
            int usedWidth = intrinsicWidth > 0 ? intrinsicWidth : (orientation == 1 ? viewWidth : intrinsicWidth);
            int usedHeight = intrinsicHeight > 0 ? intrinsicHeight : (orientation == 0 ? viewHeight : intrinsicHeight);
            compoundDrawable.setBounds(0, 0, usedWidth, usedHeight);
            return;
        }
        // Only the height was given, so width = height / ratio; e.g. height 40 on a 20-wide,
        // 10-tall drawable gives ratio 0.5 and width 80.
        if (curBounds.right == 0) {
            if (intrinsicWidth > 0) {
                curBounds.right = (int) (curBounds.bottom / intrinsicWidthToHeightRatio);
            } else {
                curBounds.right = orientation == 1 ? viewWidth : (int) (curBounds.bottom / intrinsicWidthToHeightRatio);
            }
            compoundDrawable.setBounds(curBounds);
        }
        // Only the width was given, so height = width * ratio; e.g. width 30 with ratio 0.5 gives
        // height 15.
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
        // Reinstalling the drawables makes the view use their new bounds for layout and drawing.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width,height,oldWidth,oldHeight);
        // The size is recorded before refreshing so the view-size fallbacks in
        // adjustDrawableBounds see the new dimensions.
        this.viewHeight = height;
        this.viewWidth = width;
        refreshCompoundDrawables();
    }
}
