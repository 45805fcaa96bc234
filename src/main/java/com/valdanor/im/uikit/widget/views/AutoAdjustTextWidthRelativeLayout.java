/*
 * Caps the width of the first child, when it is a TextView, so that it fits beside the other
 * visible children inside this layout's measured width. After the normal RelativeLayout measure,
 * setChildMaxWidth starts from the measured width and subtracts each visible sibling's measured
 * width and positive start and end margins, the text view's own positive margins and a gap from
 * AndTools.dp2px(getContext(), 6f). The result becomes the text view's max width. If that value
 * changed, onMeasure measures the layout again so the new cap takes effect.
 */
package com.valdanor.im.uikit.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanor.im.uikit.utils.AndTools;

/**
 * 会话置顶布局
 */
public class AutoAdjustTextWidthRelativeLayout extends RelativeLayout {
    private static final String TAG = "SessionTopRelativeLayout";

    public AutoAdjustTextWidthRelativeLayout(Context context) {
        super(context);
    }

    /**
     * 设置第一个子 view（TextView）的最大宽度
     */
    private boolean setChildMaxWidth() {
        int childCount = getChildCount();
        // 除第一个子 view 外没有其他子 view 时无需调整
        if (childCount <= 1) {
            return false;
        }
        View child0 = getChildAt(0);
        if (child0 instanceof TextView) {
            TextView tv = (TextView) child0;
            int selfWidth = getMeasuredWidth();
            int viewCount = 0;
            // Worked example: the layout is 300px wide and has one visible sibling 40px wide with
            // an 8px start margin, and the text view has no margins. If the gap comes to 18px, the
            // cap is 300 - 8 - 40 - 18 = 234.
            for (int i = 1; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    viewCount++;
                    // The cast expects each child to carry RelativeLayout.LayoutParams.
                    RelativeLayout.LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                    int marginStart = layoutParams.getMarginStart();
                    if (marginStart > 0) {
                        selfWidth -= marginStart;
                    }
                    int marginEnd = layoutParams.getMarginEnd();
                    if (marginEnd > 0) {
                        selfWidth -= marginEnd;
                    }
                    int width = child.getMeasuredWidth();
                    selfWidth -= width;
                }
            }
            // When every sibling is GONE, the text view keeps its current max width.
            if (viewCount == 0) {
                return false;
            }

            RelativeLayout.LayoutParams layoutParams = (LayoutParams) tv.getLayoutParams();
            int marginStart = layoutParams.getMarginStart();
            if (marginStart > 0) {
                selfWidth -= marginStart;
            }
            int marginEnd = layoutParams.getMarginEnd();
            if (marginEnd > 0) {
                selfWidth -= marginEnd;
            }
            selfWidth -= AndTools.dp2px(getContext(), 6f);
            // When there is no room left, the existing cap stays as it is.
            if (selfWidth <= 0) {
                return false;
            }
            // Returning true only when the cap changes limits the re-measure. A pass that computes
            // the same value returns false and ends it.
            if (selfWidth != tv.getMaxWidth()) {
                tv.setMaxWidth(selfWidth);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (setChildMaxWidth()) {
            // measure() runs onMeasure again with the same specs, so the children are measured
            // against the new max width.
            measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public AutoAdjustTextWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoAdjustTextWidthRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoAdjustTextWidthRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
