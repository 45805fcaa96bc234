/*
 * Limits a ScrollView's height to a maxHeight attribute, so that content taller than the limit
 * scrolls inside the view.
 */
package com.valdanor.im.uikit.widget.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.valdanor.im.uikit.R;

public class MaxHeightScrollView extends ScrollView {
    /**
     * The default is returned by getDimensionPixelSize without conversion, so it counts as 128
     * pixels. It applies only when attrs exist but maxHeight is not set.
     */
    private final int defaultHeight = 128;
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Without attrs, maxHeight stays 0 and the view measures like a plain ScrollView.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, defaultHeight);
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by AT_MOST maxHeight, capped by the parent's limit,
        // so taller content scrolls. A maxHeight of 0 keeps the parent's spec.
        int heightSpec = heightMeasureSpec;
        if (maxHeight > 0) {
            // Example with maxHeight 400: a parent limit of EXACTLY 600 gives AT_MOST 400, AT_MOST
            // 300 gives AT_MOST 300, and UNSPECIFIED gives AT_MOST 400. An EXACTLY spec becomes
            // AT_MOST, so the view may be shorter than the parent asked.
            int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? maxHeight : Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
            heightSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightSpec);

    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs, defStyleAttr);
    }
}
