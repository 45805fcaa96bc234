/*
 * Reads the screen size in pixels from the application's resources, so the values come from the
 * application context rather than from a particular activity or window.
 */
package com.valdanor.pinduoduo.tiny.common.utils;

import android.util.DisplayMetrics;

import appcontext.AppContext;

public class DisplayUtils {

    public static DisplayMetrics getDisplayMetrics2() {
        return AppContext.getApplication().getResources().getDisplayMetrics();
    }

    @Deprecated
    public static int getScreenHeight() {
        return getDisplayMetrics2().heightPixels;
    }

    @Deprecated
    public static int getScreenWidth() {
        return getDisplayMetrics2().widthPixels;
    }

}
