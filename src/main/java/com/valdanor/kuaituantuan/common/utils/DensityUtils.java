/*
 * Converts dp values to pixels with the system display density, rounding to nearest; e.g. 10dp at
 * density 2.75 gives (int)(27.5+0.5)=28.
 */
package com.valdanor.kuaituantuan.common.utils;

import android.content.res.Resources;

public class DensityUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
