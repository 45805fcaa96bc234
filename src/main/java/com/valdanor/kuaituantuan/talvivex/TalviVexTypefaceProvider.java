/*
 * Returns whatever UIUtils.getNumTypeface gives, without caching or changing it here.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.graphics.Typeface;

import com.valdanor.kuaituantuan.baseview.util.UIUtils;

// FeedsFlow模块中的Typeface提供者
public class TalviVexTypefaceProvider {
    /**
     * 从UIUtils获取字体
     */
    public static Typeface getTypeface() {
        return UIUtils.getNumTypeface();
    }
}
