/*
 * Returns the display height and width for a context by delegating to the base screen utility.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import android.content.Context;

import com.valdanor.pinduoduo.basekit.util.ScreenUtil;

public class EScreenUtils {

    public int getDisplayHeight(Context context) {
        return ScreenUtil.getDisplayHeight(context);
    }

    public int getDisplayWidth(Context context) {
        return ScreenUtil.getDisplayWidth(context);
    }
}
