/*
 * Wraps a LengthFilter in an array ready for EditText.setFilters.
 */
package com.valdanor.kuaituantuan.baseview.widget;

import android.text.InputFilter;

public class InputFilterUtils {
    /**
     * 配置字符串长度限制器
     *
     * @param maxLength 最大长度，负数返回null
     */
    public static InputFilter[] createMaxLengthFilters(int maxLength) {
        // A negative limit returns null; 0 returns a filter that accepts no input.
        if (maxLength < 0) return null;

        return new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
    }
}
