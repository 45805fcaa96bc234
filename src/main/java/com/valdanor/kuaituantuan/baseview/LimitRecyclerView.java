/*
 * A RecyclerView that can cap its measured width and height using the layout attributes maxWidth
 * and maxHeight.
 */
package com.valdanor.kuaituantuan.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class LimitRecyclerView extends RecyclerView {
    /**
     * Max height of Custom Attributes
     */
    public int maxHeight;
    /**
     * Max width of Custom Attributes
     */
    public int maxWidth;

    public LimitRecyclerView(Context context) {
        super(context);
    }

    public LimitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LimitRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * getLayoutDimension can also return the negative match_parent or wrap_content values, and
     * only positive results act as caps. A missing attribute keeps 0, which means no cap.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, StyleableRes.LimitRecyclerView);
        maxHeight = t.getLayoutDimension(StyleableRes.LimitRecyclerView_maxHeight, maxHeight);
        maxWidth = t.getLayoutDimension(StyleableRes.LimitRecyclerView_maxWidth, maxWidth);
        t.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec with AT_MOST maxHeight. With maxHeight at 600 px, the
        // list grows with its content up to 600 px whether the parent offered more or less.
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        if (maxWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
