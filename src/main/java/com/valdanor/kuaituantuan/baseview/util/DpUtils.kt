/*
 * Converts dp to pixels with the system display metrics, truncating toward zero: 3dp at density
 * 2.75 gives 8.25, so 8.
 */
package com.valdanor.kuaituantuan.baseview.util

import android.content.res.Resources
import android.util.TypedValue

/**
 * 将dp转换为像素
 * @param dp 输入的dp值
 * @return 转换后的像素值
 */
fun dpToPx(dp: Int): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()
}
