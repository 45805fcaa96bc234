/*
 * Keeps its own line limit in maxLines and runs the FlexboxLayout base with no limit. It trims the
 * computed line list down to that limit whenever getFlexLinesInternal is read.
 */
package com.xm.kuaituantuan.groupbuy.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * @Description FlexboxLayout的封装：自行保存最大行数，父类不限制行数，
 * 获取行列表时再截掉超出最大行数的行
 */

public class FixedFlexboxLayout extends FlexboxLayout {

    /**
     * The limit is applied only when it is above 0; -1, 0 or any negative value means no trimming.
     */
    public int maxLines = -1;


    public FixedFlexboxLayout(Context context) {
        this(context, null);
    }

    public FixedFlexboxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedFlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Moves the limit the base constructor set into maxLines through the overridden setter,
        // then clears the base limit to -1; reversing these two calls would lose the value.
        this.setMaxLine(super.getMaxLine());
        super.setMaxLine(-1);
    }

    @Override
    public List<FlexLine> getFlexLinesInternal() {
        List<FlexLine> list = super.getFlexLinesInternal();
        int size = list.size();
        // Example: with maxLines 2 and five lines, subList(2, 5).clear() removes the last three
        // from the returned list, leaving two.
        if (maxLines > 0 && size > maxLines) {
            list.subList(maxLines, size).clear();
        }
        return list;
    }

    @Override
    @Deprecated
    public int getMaxLine() {
        // Always reports -1; the real limit is read through getMaxLines.
        return -1;
    }

    @Override
    public void setMaxLine(int maxLine) {
        maxLines = maxLine;
    }

    public int getMaxLines() {
        return maxLines;
    }


}
