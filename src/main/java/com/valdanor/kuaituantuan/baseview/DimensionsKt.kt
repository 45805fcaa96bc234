/*
 * Converts dp to pixels by density, truncating: 3 dp at 2.75 gives 8.
 */
package com.valdanor.kuaituantuan.baseview

import android.content.Context

fun Context.dpToPx(dp: Int): Int {
    return (resources.displayMetrics.density * dp).toInt()
}
